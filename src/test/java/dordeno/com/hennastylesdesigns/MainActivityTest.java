/*
 * Robolectric tests of MainActivity's navigation and ads. Each test launches through TestHost and
 * taps drawer rows by index; the fragment in container_body and the action bar title show which
 * screen is open. Ads are checked through the visible ad_view and through the messages logged
 * under the AdsStandIn tag, which adsLog joins in order so a test can check the first or last
 * events. The purchased flag in preferences, when it is set before launch, turns every ad and the
 * No-Ads button off.
 */
package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.fragments.DashboardFragment;
import dordeno.com.hennastylesdesigns.fragments.ExtrasFragment;
import dordeno.com.hennastylesdesigns.fragments.FavouritesFragment;
import dordeno.com.hennastylesdesigns.fragments.PlaylistItemsFragment;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Joins the AdsStandIn messages with commas in the order they were logged, so startsWith and
     * endsWith can check the order of interstitial events.
     */
    private static String adsLog() {
        return ShadowLog.getLogsForTag("AdsStandIn").stream().map(log -> log.msg).collect(Collectors.joining(","));
    }

    @Test
    public void launcherOpensTheDashboardWithTheNoAdsButton() throws Exception {
        MainActivity activity = TestHost.launch();
        assertEquals(activity.getString(R.string.title_dashboard), TestHost.title(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof DashboardFragment);
        assertTrue(TestHost.shown(activity, R.id.btnNoAds));
    }

    @Test
    public void drawerOpensEachScreenAndExitFinishes() throws Exception {
        MainActivity activity = TestHost.launch();
        // Rows 1, 2, 4 and 0 open the playlist, favourites, extras and dashboard screens. Row 3 is
        // the remove-ads screen while the app is unpaid, so it is left out here.
        int[] rows = {1, 2, 4, 0};
        Class<?>[] screens = {PlaylistItemsFragment.class, FavouritesFragment.class, ExtrasFragment.class, DashboardFragment.class};
        int[] titles = {R.string.title_playlist_items, R.string.title_favourites, R.string.title_extras, R.string.title_dashboard};
        for (int i = 0; i < rows.length; i++) {
            TestHost.drawer(activity, rows[i]);
            assertTrue(screens[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.container_body)));
            assertEquals(activity.getString(titles[i]), TestHost.title(activity));
        }
        // Row 5 exits: the activity finishes, and the last two ad events are the interstitial
        // being shown and then a new one being requested.
        TestHost.drawer(activity, 5);
        assertTrue(activity.isFinishing());
        assertTrue(adsLog().endsWith("interstitial shown,interstitial requested"));
    }

    @Test
    public void extrasShareRateAndMoreApps() throws Exception {
        MainActivity activity = TestHost.launch();
        TestHost.drawer(activity, 4);
        // The share button starts a chooser, and the send intent with the app link is wrapped
        // inside it as EXTRA_INTENT.
        activity.findViewById(R.id.btnWatchAdsVideo).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_link) + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        // btnPurchase opens this package's store page through a market URI; btnMoreApps opens the
        // account link.
        activity.findViewById(R.id.btnPurchase).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnMoreApps).performClick();
        assertEquals(activity.getString(R.string.account_link), shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, an intent that nothing resolves fails to start. The app
        // catches that and shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnMoreApps).performClick();
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidAppShowsBannersOnEveryScreenAndInterstitials() throws Exception {
        MainActivity activity = TestHost.launch();
        for (int row : new int[] {0, 1, 2, 4}) {
            TestHost.drawer(activity, row);
            assertTrue(TestHost.shown(activity, R.id.ad_view));
            assertEquals("Ad", TestHost.text(activity, R.id.ad_view));
        }
        // The first ad event is the interstitial request made at start. A back press then shows it
        // and requests the next one.
        assertTrue(adsLog().startsWith("interstitial requested"));
        activity.onBackPressed();
        assertTrue(adsLog().endsWith("interstitial shown,interstitial requested"));
    }

    @Test
    public void purchasedAppShowsNoAds() throws Exception {
        // Set before launch so MainActivity reads the purchased flag as it starts.
        Preferences.putSharedPreferencesBoolean(RuntimeEnvironment.getApplication(), AppElements.APP_PURCHASED, true);
        MainActivity activity = TestHost.launch();
        assertEquals(View.GONE, activity.findViewById(R.id.btnNoAds).getVisibility());
        // Once purchased, row 3 is the extras screen, as the assertion after the loop confirms. No
        // screen shows the banner or the No-Ads button.
        for (int row : new int[] {0, 1, 2, 3}) {
            TestHost.drawer(activity, row);
            assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.btnNoAds).getVisibility());
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof ExtrasFragment);
        activity.onBackPressed();
        // No interstitial is requested or shown at any point, even on back.
        assertFalse(adsLog().contains("interstitial"));
    }
}
