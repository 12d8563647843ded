/*
 * The start: Robolectric is this app's Android host here, and this is the host's part. It starts
 * the YouTube API stand-in on a free localhost port and points the app at it, binds the Play billing
 * stand-in, launches the activity that the manifest's MAIN/LAUNCHER intent names, lets the Dashboard
 * load, writes a PNG picture of the screen (Robolectric's NATIVE graphics) and prints its path, the
 * toolbar's title and the listed cards. Run by the README's start command; no test runs it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dordeno.com.hennastylesdesigns.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Launches the activity that the manifest's MAIN/LAUNCHER intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcherClass =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(launcherClass, launcher).setup().visible().get();
    }

    @Test
    public void start() throws Exception {
        System.out.println("YouTube API stand-in: " + YouTubeApiStandIn.start());
        BillingStandIn.register();
        Activity activity = launch();

        // Let the channels and their thumbnails arrive (ten seconds at most).
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The clock moves with the waiting, so that Picasso's delayed batches are delivered.
        for (int i = 0; i < 40 && (list.getAdapter() == null || i < 8); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(250);
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target", "start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Card: " + ((TextView) list.getChildAt(i).findViewById(R.id.txtViewName)).getText());
        }
        System.out.println("Picture: " + picture);
    }
}
