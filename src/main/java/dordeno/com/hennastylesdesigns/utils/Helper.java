/*
 * Two small static helpers that take a Context: one shows a short toast, and the other reports
 * whether the connectivity service has an active network that is connected.
 */
package dordeno.com.hennastylesdesigns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Helper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, and that counts as
        // offline rather than failing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
