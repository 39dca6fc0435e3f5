/*
 * Every getter and setter checks the shared static prefs field first, so init must run before
 * anything is really stored or read. Each setter opens a fresh editor, writes one key and applies
 * it, so values set one after another are applied one by one rather than as a single batch. All
 * types share one key space; reading a key with a type other than the one it was written with
 * makes the Android getter throw ClassCastException.
 */
package dji.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one app-private SharedPreferences file. Until init has run, every getter
 * returns its type's default ("", 0, 0L or false) and every set or put is silently dropped.
 */
public class AnalyticsStorage {
    private static final String defaultString = "";
    private static final int defaultInt = 0;
    private static final long defaultLong = 0l;
    private static final boolean defaultBoolean = false;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static final String prefsName = "dji.internal.analytics";

    /**
     * MODE_PRIVATE restricts the file to this app; the context is only used here and is not kept.
     */
    public static void init(Context context) {
        // Calling init again replaces the instance used by all later calls.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * A missing key also gives "", just as before init; once init has run, contains tells a stored
     * empty string apart from a missing key.
     */
    public static String getString(String keyName) {
        if (prefs != null) {
            return prefs.getString(keyName, defaultString);
        }
        return defaultString;
    }

    public static void setString(String key, String value) {
        if (prefs != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a set returns before the value is persisted.
            editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Named put rather than set, unlike its siblings, but works the same way.
     */
    public static void putInt(String key, int value) {
        if (prefs != null) {
            editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static void setLong(String key, long value) {
        if (prefs != null) {
            editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static int getInt(String key) {
        if (prefs != null) {
            return prefs.getInt(key, defaultInt);
        }
        return defaultInt;
    }

    public static long getLong(String key) {
        if (prefs != null) {
            return prefs.getLong(key, defaultLong);
        }
        return defaultLong;
    }

    public static void setBoolean(String key, boolean value) {
        if (prefs != null) {
            editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getBoolean(String key) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultBoolean);
        }
        return defaultBoolean;
    }

    public static boolean contains(String key) {
        if (prefs != null) {
            return prefs.contains(key);
        }

        // Before init this reports false, so an unset key looks the same as an uninitialised
        // store.
        return false;
    }
}
