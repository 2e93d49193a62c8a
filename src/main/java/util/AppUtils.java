/*
 * Thin wrappers over the app's default SharedPreferences, Log.i and TextUtils.isEmpty.
 */
package util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * The app's default SharedPreferences, logging and string checks.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following getString already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void logInfo(String tag, String message, String value) {
        Log.i(tag, message + ": " + value);
    }

    /**
     * True for null as well as for the empty string.
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
