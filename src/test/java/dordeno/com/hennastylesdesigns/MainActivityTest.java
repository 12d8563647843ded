package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.fragments.DashboardFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheDashboardWithTheNoAdsButton() throws Exception {
        MainActivity activity = TestHost.launch().get();
        assertEquals(activity.getString(R.string.title_dashboard), activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof DashboardFragment);
        assertTrue(TestHost.shown(activity, R.id.btnNoAds));
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestHost.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
