/*
 * Writes debug-level Logcat messages, all under one shared tag.
 */
package dordeno.com.hennastylesdesigns.in_app_purchases.util;

import android.util.Log;

public class CustomLog {
	private static final String TAG = "SIAPv3";
	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
