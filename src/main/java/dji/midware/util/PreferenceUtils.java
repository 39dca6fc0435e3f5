package dji.midware.util;

import android.content.Context;

/**
 * Strings kept in the SDK's shared preferences ({@link j}).
 */
public class PreferenceUtils {

    public static String getString(Context context, String key, String defaultValue) {
        return j.a(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        j.a(context).edit().putString(key, value).apply();
    }
}
