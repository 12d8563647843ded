/*
 * Static helpers read and write typed values in the default SharedPreferences of whatever context
 * is passed.
 */
package dordeno.com.hennastylesdesigns.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences.
 */
public class Preferences {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getSharedPreferencesBoolean(Context context, String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent; a key stored with another type throws
        // ClassCastException.
        return get(context).getBoolean(key, defaultValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void putSharedPreferencesBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static int getSharedPreferencesInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static void putSharedPreferencesInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getSharedPreferencesString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void putSharedPreferencesString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
