/*
 * Reads and writes single strings in the file PrefsUtils opens. putString uses apply, so the write
 * is asynchronous and a failure is not reported.
 */
package dji.midware.util;

import android.content.Context;

/**
 * Strings kept in the SDK's shared preferences ({@link PrefsUtils}).
 */
public class PreferenceUtils {

    public static String getString(Context context, String key, String defaultValue) {
        return PrefsUtils.getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtils.getSharedPreferences(context).edit().putString(key, value).apply();
    }
}
