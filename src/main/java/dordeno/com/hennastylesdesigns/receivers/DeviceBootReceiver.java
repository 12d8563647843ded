/*
 * After device boot, schedules a repeating wake-up alarm whose broadcast goes to AlarmReceiver,
 * which then runs the playlist check each time it fires.
 */
package dordeno.com.hennastylesdesigns.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dordeno.com.hennastylesdesigns.services.AppElements;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions reaching this receiver are ignored.
        if (intent.getAction().equals(AppElements.BOOT_COMPLETED_ACTION)) {
            Intent lIntent = new Intent(context, AlarmReceiver.class);
            // The same intent and AppElements.ALARM_REQUEST_CODE give the same PendingIntent, so
            // setRepeating replaces an earlier alarm rather than adding a second.
            PendingIntent sender = PendingIntent.getBroadcast(context,
                    AppElements.ALARM_REQUEST_CODE, lIntent, 0);
            AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The first alarm fires one AppElements.ALARM_INTERVAL after now, then every interval;
            // RTC_WAKEUP wakes the device to deliver it.
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AppElements.ALARM_INTERVAL,
                    AppElements.ALARM_INTERVAL, sender);
        }
    }

}
