/*
 * Robolectric tests of favourite hearts on playlist cards, of the favourites screen, and of
 * DatabaseManager's rules. The screen tests drive MainActivity through TestHost: they launch it,
 * tap drawer rows by index (row 1 is the playlist, row 2 the favourites), and tap views inside
 * list items. Stored state is then checked with a DatabaseManager on the same context, so what the
 * screens save can be compared with what the database returns. The last test uses the manager
 * alone on the application context.
 */
package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.dao.Favourites;
import dordeno.com.hennastylesdesigns.dao.Videos;
import dordeno.com.hennastylesdesigns.manager.DatabaseManager;
import dordeno.com.hennastylesdesigns.services.AppElements;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * cardTitle is called first because it scrolls to the position and idles until the view holder
     * is laid out. The heart's drawable is then identified by the resource id its shadow recorded,
     * which tells the filled heart from the empty one.
     */
    private static int heart(MainActivity activity, int position) throws InterruptedException {
        TestHost.cardTitle(activity, position);
        ImageView heart = TestHost.list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgViewFavourite);
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playlistHeartSavesAndRemovesAFavourite() throws Exception {
        MainActivity activity = TestHost.launch();
        DatabaseManager database = new DatabaseManager(activity);
        TestHost.drawer(activity, 1);
        TestHost.list(activity);
        // Tapping the heart on the second card (position 1) saves that video, so the first stored
        // favourite must carry its id.
        TestHost.tapItem(activity, 1, R.id.imgViewFavourite);
        assertEquals(R.drawable.favrt_filled, heart(activity, 1));
        assertEquals("hnaEasy0002", database.listVideosWhereIsFavourite().get(0).getVideoID());

        // A second tap unfavourites it, and the videos table is then empty, so unfavouriting
        // removes the row rather than only clearing its flag.
        TestHost.tapItem(activity, 1, R.id.imgViewFavourite);
        assertEquals(R.drawable.favrt_trans, heart(activity, 1));
        assertTrue(database.listVideos().isEmpty());

        // Favourite it again, then reopen the playlist from the drawer so the cards are rebuilt.
        // The filled heart must come back from the database, while the neighbouring card at 0
        // stays empty.
        TestHost.tapItem(activity, 1, R.id.imgViewFavourite);
        TestHost.drawer(activity, 1);
        TestHost.list(activity);
        assertEquals(R.drawable.favrt_filled, heart(activity, 1));
        assertEquals(R.drawable.favrt_trans, heart(activity, 0));
    }

    @Test
    public void favouritesScreenListsPlaysAndRemovesFavourites() throws Exception {
        MainActivity activity = TestHost.launch();
        TestHost.drawer(activity, 2);
        assertEquals(activity.getString(R.string.title_favourites), TestHost.title(activity));
        // With nothing saved, the favourites screen shows its empty-state message in the error
        // text view instead of a list.
        assertEquals(activity.getString(R.string.no_favourite_videos_to_show), TestHost.text(activity, R.id.txtViewError));

        TestHost.drawer(activity, 1);
        TestHost.list(activity);
        // Favouriting the fifth playlist card leaves exactly one favourite, which is then listed
        // under its title.
        TestHost.tapItem(activity, 4, R.id.imgViewFavourite);
        TestHost.drawer(activity, 2);
        assertEquals(1, TestHost.items(activity));
        assertEquals("Leafy trail", TestHost.cardTitle(activity, 0));
        // Tapping the card starts an activity whose intent carries that video's id as the video-id
        // extra.
        TestHost.tapItem(activity, 0, R.id.cardView);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("hnaEasy0005", play.getStringExtra(AppElements.VIDEO_ID_STR));

        // Removing the only favourite from this screen brings back the error view and empties the
        // stored favourites.
        TestHost.tapItem(activity, 0, R.id.imgViewFavourite);
        assertTrue(TestHost.shown(activity, R.id.txtViewError));
        assertTrue(new DatabaseManager(activity).listVideosWhereIsFavourite().isEmpty());
    }

    @Test
    public void databaseManagerRules() {
        // Two videos are stored and only A is a favourite. getLastVideoPosition returns A's 7, not
        // the 3 of B, which was inserted later.
        DatabaseManager database = new DatabaseManager(RuntimeEnvironment.getApplication());
        Videos saved = database.insertVideo(new Videos(null, "A", "vid-a", "", "", "url", true, null, 7));
        database.insertVideo(new Videos(null, "B", "vid-b", "", "", "url", false, null, 3));
        assertEquals(2, database.listVideos().size());
        assertEquals(1, database.listVideosWhereIsFavourite().size());
        assertEquals(7, database.getLastVideoPosition());
        // An unknown video id yields null rather than an exception.
        assertNull(database.isFavouriteVideoExist("vid-unknown"));

        // The update finds the row through the id filled in on the object that insertVideo
        // returned.
        saved.setIsFavourite(false);
        database.updateVideo(saved);
        database.closeDbConnections();
        // A closed manager opens again, and another manager sees the same file.
        assertFalse(database.isFavouriteVideoExist("vid-a").getIsFavourite());
        assertTrue(new DatabaseManager(RuntimeEnvironment.getApplication()).listVideosWhereIsFavourite().isEmpty());
        // Deletes report whether a row went away: true the first time, and false once the id is
        // gone.
        assertTrue(database.deleteVideoById(saved.getId()));
        assertFalse(database.deleteVideoById(saved.getId()));

        // The lookups and deletes by 200L find the entry inserted with 200L, so that third value
        // acts as the favourite's key.
        database.insertFavourite(new Favourites(null, "vid-b", 100L));
        database.insertFavourite(new Favourites(null, "vid-c", 200L));
        assertEquals("vid-c", database.getFavouriteById(200L).getVideoId());
        assertTrue(database.deleteFavouriteById(200L));
        assertFalse(database.deleteFavouriteById(200L));
        assertTrue(database.deleteFavouriteByVideoId("vid-b"));
        assertFalse(database.deleteFavouriteByVideoId("vid-b"));
        // listVideos is also empty here, so video B from the start no longer remains after these
        // favourite deletions.
        assertTrue(database.listFavourite().isEmpty() && database.listVideos().isEmpty());

        // A video with a null position; once deleteVideos empties the table, the last position
        // falls back to 0.
        database.insertVideo(new Videos(null, "C", "vid-c", "", "", "url", true, null, null));
        database.insertFavourite(new Favourites(null, "vid-c", 300L));
        database.deleteFavourites();
        assertTrue(database.listFavourite().isEmpty());
        database.deleteVideos();
        assertEquals(0, database.getLastVideoPosition());
        database.insertVideo(new Videos(null, "D", "vid-d", "", "", "url", true, null, 1));
        // After dropDatabase the manager can still be queried and returns no videos.
        database.dropDatabase();
        assertTrue(database.listVideos().isEmpty());
    }
}
