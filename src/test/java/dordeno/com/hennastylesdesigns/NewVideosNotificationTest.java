package dordeno.com.hennastylesdesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.receivers.AlarmReceiver;
import dordeno.com.hennastylesdesigns.receivers.DeviceBootReceiver;
import dordeno.com.hennastylesdesigns.services.AppElements;
import standin.YouTubeApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class NewVideosNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        YouTubeApiStandIn.start();
    }

    /**
     * Checks the next scheduled alarm's type, interval and target receiver, then returns it so it
     * can be fired.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AppElements.ALARM_INTERVAL, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    /** Fires the alarm with the first playlist's stored total, and returns what was posted. */
    private Notification fire(ShadowAlarmManager.ScheduledAlarm alarm, int storedTotal) throws Exception {
        Preferences.putSharedPreferencesInt(app, AppElements.TOTAL_VIDEO, storedTotal);
        alarm.operation.send();
        // The stand-in answers within milliseconds: two seconds show that nothing comes.
        TestHost.idleUntil(() -> shadowOf(notifications).size() > 0, 2000);
        // Null when nothing was posted under id 99 within the wait.
        return shadowOf(notifications).getNotification(99);
    }

    @Test
    public void dashboardAlarmNotifiesOnlyWhenThePlaylistHasGrown() throws Exception {
        MainActivity activity = TestHost.launch();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        // 13 stored against 13 served gives no notification. 12 stored gives one that carries the
        // app name and whose tap intent opens MainActivity.
        assertNull(fire(alarm, 13));
        Notification notification = fire(alarm, 12);
        assertEquals(activity.getString(R.string.videos_added), shadowOf(notification).getContentText());
        assertEquals(activity.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clears the earlier notification, then removes the active network. With no network, even
        // a stored 0 must post nothing.
        notifications.cancelAll();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(fire(alarm, 0));
    }

    @Test
    public void bootCompletedRegistersTheAlarmAgain() throws Exception {
        // Any action other than boot completed is ignored, so no alarm is scheduled.
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestHost.idleUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        alarm();
    }

    @Test
    public void connectivityChangeNotifiesWithSoundVibrationAndLights() throws Exception {
        // The connectivity receiver posts under the same id 99, with the default sound, vibration
        // and lights.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.idleUntil(() -> shadowOf(notifications).size() > 0);
        assertEquals(Notification.DEFAULT_ALL, shadowOf(notifications).getNotification(99).defaults);
    }
}
