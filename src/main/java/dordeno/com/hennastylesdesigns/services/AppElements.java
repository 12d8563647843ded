package dordeno.com.hennastylesdesigns.services;

import android.app.AlarmManager;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants shared by the screens, the receivers and the billing code.
 */
public class AppElements {

    // YouTube Data API v3. The system property youtube.api.url points the app at another server.
    public static final String BASE_URL = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/");
    // Put the project's YouTube Data API key here.
    public static final String API_KEY = "YOUR_YOUTUBE_DATA_API_KEY";
    public static final String MAX_RESULTS_STR = "playlistItems?part=snippet&maxResults=";
    public static final String PLAYLIST_ID_STR = "&playlistId=";
    public static final String API_KEY_STR = "&key=";
    public static final String CURRENT_PAGE_TOKEN_STR = "&pageToken=";
    public static final String NEXT_PAGE_TOKEN_STR = "&pageToken=";
    public static final int MAX_RESULTS = 10;
    public static final int ONE_RESULTS = 1;
    // The title the API gives a playlist entry whose video was deleted.
    public static final String DELETED_VIDEO = "Deleted video";
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT_YOUTUBE = youtubeDateFormat();

    // Preference keys
    public static final String APP_PURCHASED = "app_purchased";
    public static final String TOTAL_VIDEO = "total_video";
    public static final String NEXT_PAGE_TOKEN = "next_page_token";
    public static final String PREVIOUS_PAGE_TOKEN = "previous_page_token";

    // Extras and arguments
    public static final String CHANNEL_STR = "channel";
    public static final String VIDEO_ID_STR = "video_id";

    // Ads: the first interstitial comes after this many minutes, then one every interval (ms).
    public static final int INTERSTITIAL_STARTING_Interval = 2;
    public static final long INTERSTITIAL_Interval = 3 * 60 * 1000;

    // New-videos check
    public static final int ALARM_REQUEST_CODE = 1001;
    public static final long ALARM_INTERVAL = AlarmManager.INTERVAL_HALF_DAY;
    public static final String BOOT_COMPLETED_ACTION = Intent.ACTION_BOOT_COMPLETED;

    // In-app billing. Put the app's base64 RSA public key from the Play Console here.
    public static final String BASE_64_STRING = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // Put the id of the remove-ads product from the Play Console here.
    public static final String ITEM_ID_STRING = "YOUR_REMOVE_ADS_PRODUCT_ID";
    public static final int REQUEST_PASSPORT_PURCHASE = 2001;

    private static SimpleDateFormat youtubeDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
