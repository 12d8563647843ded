/*
 * When its broadcast arrives and the network is up, fetches page info for the first configured
 * playlist and posts a notification if the reported video total exceeds the total saved in
 * preferences. onReceive gates on connectivity, getDataFromYoutube builds the query and compares
 * the totals inside the Volley response callback, and initiateNotificationManager builds a
 * notification that opens MainActivity. DeviceBootReceiver schedules the repeating alarm that
 * delivers this broadcast.
 */
package dordeno.com.hennastylesdesigns.receivers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import dordeno.com.hennastylesdesigns.R;
import dordeno.com.hennastylesdesigns.activity.MainActivity;
import dordeno.com.hennastylesdesigns.pojo.YoutubeJSON;
import dordeno.com.hennastylesdesigns.preferences.Preferences;
import dordeno.com.hennastylesdesigns.services.AppElements;
import dordeno.com.hennastylesdesigns.services.VolleyHelper;
import dordeno.com.hennastylesdesigns.utils.Helper;

import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Replaced with a new VolleyHelper on every fetch; nothing else reads it.
     */
    private VolleyHelper volleyHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Helper.isNetworkAvailable(context)) {
            getDataFromYoutube(context);
        }
    }


    @SuppressLint("NewApi")
    private void initiateNotificationManager(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 1 with no flags; tapping the notification launches MainActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(context.getString(R.string.videos_added));
        mBuilder.setSmallIcon(R.drawable.app_icon);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setOngoing(true);
        Notification notification = mBuilder.build();
        // The fixed id 99 makes a newer notification replace an earlier one instead of stacking;
        // NetworkChangeReceiver posts under the same id, so the two share one slot.
        notificationManager.notify(99, notification);
    }


    private void getDataFromYoutube(final Context mContext) {
        if (Helper.isNetworkAvailable(mContext)) {
            // Only the first entry of the playlist_ids array is queried.
            String[] playListArray = mContext.getResources().getStringArray(R.array.playlist_ids);
            // The query is relative to AppElements.BASE_URL passed to VolleyHelper; only
            // pageInfo's total is read from the reply, so the request asks for just
            // AppElements.ONE_RESULTS items.
            String url = AppElements.MAX_RESULTS_STR + AppElements.ONE_RESULTS;
            url += AppElements.PLAYLIST_ID_STR + playListArray[0];
            url += AppElements.API_KEY_STR + AppElements.API_KEY;
            try {
                volleyHelper = new VolleyHelper(mContext, AppElements.BASE_URL);
                volleyHelper.get(url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        YoutubeJSON youtubeJSON = gson.fromJson(response.toString(), YoutubeJSON.class);
                        // Falls back to 0 when nothing is stored, so then any non-empty playlist
                        // notifies; e.g. stored 12 and reported 14 notifies, while reported 12
                        // does not.
                        int sharedPreferencesTotalVideos = Preferences.getSharedPreferencesInt(mContext, AppElements.TOTAL_VIDEO, 0);
                        // Notify when the playlist has more videos than last stored
                        if (youtubeJSON.getPageInfo().getTotalResults() > sharedPreferencesTotalVideos) {
                            initiateNotificationManager(mContext);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
