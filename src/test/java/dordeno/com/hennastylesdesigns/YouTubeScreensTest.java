package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.activity.SmartPlayerActivity;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;
import standin.YouTubeApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class YouTubeScreensTest {

    @Test
    public void dashboardListsChannelsWithThumbnailsAndRetriesOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network at launch, the dashboard shows the no-connectivity message instead of a
        // list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = TestHost.launch();
        assertEquals(activity.getString(R.string.no_internet_connectivity), TestHost.text(activity, R.id.txtViewError));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected Wi-Fi network is reported, Retry loads the list and three channel cards
        // arrive.
        activity.findViewById(R.id.btnRetry).performClick();
        assertEquals(3, TestHost.items(activity));
        assertTrue(TestHost.shown(activity, R.id.recyclerView));
        assertEquals("Henna Art Studio", TestHost.cardTitle(activity, 0));
        assertEquals("Bridal Henna Designs", TestHost.cardTitle(activity, 2));
    }

    @Test
    public void dashboardSaysServerNotRespondingWhenTheApiIsDown() throws Exception {
        YouTubeApiStandIn.start();
        YouTubeApiStandIn.stop();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            TestHost.idleUntil(() -> activity.findViewById(R.id.relativeError).isShown());
            assertEquals(activity.getString(R.string.server_not_responding), TestHost.text(activity, R.id.txtViewError));
        } finally {
            YouTubeApiStandIn.start();
        }
    }

    @Test
    public void channelCardOpensItsUploadsWithoutDeletedVideos() throws Exception {
        MainActivity activity = TestHost.launch();
        TestHost.list(activity);
        TestHost.tapItem(activity, 0, R.id.cardView);
        assertEquals(activity.getString(R.string.title_playlist_items), TestHost.title(activity));
        // Two videos plus one footer row; the uploads' deleted video is not listed.
        assertEquals(2 + 1, TestHost.items(activity));
        assertEquals("Studio bridal front hand", TestHost.cardTitle(activity, 0));
        assertEquals("Studio feet design", TestHost.cardTitle(activity, 1));
    }

    @Test
    public void playlistPagesWithTheFooterUntilAllVideosAreListed() throws Exception {
        MainActivity activity = TestHost.launch();
        TestHost.drawer(activity, 1);
        assertEquals(activity.getString(R.string.title_playlist_items), TestHost.title(activity));
        // The first page holds 10 videos plus the footer. The total of 13 is stored, and so is the
        // next-page token P10, keyed by playlist id.
        assertEquals(10 + 1, TestHost.items(activity));
        assertEquals(13, Preferences.getSharedPreferencesInt(activity, AppElements.TOTAL_VIDEO, 0));
        assertEquals("P10", Preferences.getSharedPreferencesString(activity, AppElements.NEXT_PAGE_TOKEN + "PLHennaEasyDesignsForBeginners", ""));

        // Position 10 is the footer, and its button loads the next page with the 3 remaining
        // videos: 10 + 3 + footer = 14 items.
        TestHost.tapItem(activity, 10, R.id.relativeButtonMain);
        RecyclerView list = TestHost.list(activity);
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("Festival palm", TestHost.cardTitle(activity, 12));
        // The previous-page token is stored under one key with no playlist id.
        assertEquals("P0", Preferences.getSharedPreferencesString(activity, AppElements.PREVIOUS_PAGE_TOKEN, ""));
        list.scrollToPosition(13);
        TestHost.idleUntil(() -> list.findViewHolderForAdapterPosition(13) != null);
        // With all 13 videos listed, the footer row at 13 stays in the list but hides its card
        // view.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void playlistFooterAsksOnlyForItsOwnPlaylistsNextPage() throws Exception {
        // Two activities are open at once to check that a footer's request stays tied to its own
        // playlist.
        MainActivity paging = TestHost.launch();
        TestHost.drawer(paging, 1);
        assertEquals(10 + 1, TestHost.items(paging));

        // A second screen's one-page uploads keep their footer, as the deleted video is left out.
        MainActivity uploads = TestHost.launch();
        TestHost.tapItem(uploads, 0, R.id.cardView);
        // Position 2 is the uploads' footer. Pressing it must leave the other screen's paging
        // untouched, as the assertions below check.
        TestHost.tapItem(uploads, 2, R.id.relativeButtonMain);

        TestHost.tapItem(paging, 10, R.id.relativeButtonMain);
        RecyclerView list = TestHost.list(paging);
        TestHost.idleUntil(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("Festival palm", TestHost.cardTitle(paging, 12));
        assertTrue(TestHost.shown(uploads, R.id.recyclerView));
        assertEquals(2 + 1, TestHost.items(uploads));
    }

    @Test
    public void playlistCardPlaysItsVideo() throws Exception {
        MainActivity activity = TestHost.launch();
        TestHost.drawer(activity, 1);
        TestHost.list(activity);
        // Position 2 is the third video, and the player intent carries its id.
        TestHost.tapItem(activity, 2, R.id.cardView);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("hnaEasy0003", play.getStringExtra(AppElements.VIDEO_ID_STR));
        SmartPlayerActivity player = Robolectric.buildActivity(SmartPlayerActivity.class, play).setup().get();
        // The player's content root holds a WebView as its first child, which loads the embed URL
        // for that id.
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/hnaEasy0003", shadowOf(webView).getLastLoadedUrl());
    }
}
