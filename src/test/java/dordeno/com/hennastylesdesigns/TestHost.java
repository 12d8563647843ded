package dordeno.com.hennastylesdesigns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import standin.AppStart;
import standin.YouTubeApiStandIn;

/** Starts the YouTube API stand-in and the app as Android would, and waits on the main looper. */
public final class TestHost {

    public static MainActivity launch() throws Exception {
        YouTubeApiStandIn.start();
        MainActivity activity = (MainActivity) AppStart.launch();
        idleUntil(() -> true);
        return activity;
    }

    /** Taps a row of the navigation drawer. */
    public static void drawer(MainActivity activity, int row) throws InterruptedException {
        ListView rows = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        idleUntil(() -> true);
    }

    /** The shown RecyclerView once its items have arrived, or null after ten seconds. */
    public static RecyclerView list(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        return list.getAdapter() != null ? list : null;
    }

    public static int items(Activity activity) throws InterruptedException {
        return list(activity).getAdapter().getItemCount();
    }

    /** Taps the view with the id in the list's item at the position. */
    public static void tapItem(Activity activity, int position, int id) throws InterruptedException {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (item.getId() == id ? item : item.findViewById(id)).performClick();
        idleUntil(() -> true);
    }

    /** The title on the list's card at the position, once it is laid out. */
    public static String cardTitle(Activity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtViewName)).getText().toString();
    }

    public static String title(MainActivity activity) {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    /** Idles the main looper, moving the clock along, until done holds: ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(done, 10000);
    }

    public static void idleUntil(BooleanSupplier done, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 25 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
