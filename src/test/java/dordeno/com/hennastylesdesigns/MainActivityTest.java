package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.fragments.DashboardFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensTheDashboardWithTheNoAdsButton() throws Exception {
        MainActivity activity = TestHost.launch();
        assertEquals(activity.getString(R.string.title_dashboard), TestHost.title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof DashboardFragment);
        assertTrue(TestHost.shown(activity, R.id.btnNoAds));
    }
}
