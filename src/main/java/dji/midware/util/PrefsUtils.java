/*
 * Opens the private preference file named dji_sdk, which every caller in the app shares.
 */
package dji.midware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences.
 */
public class PrefsUtils {

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("dji_sdk", Context.MODE_PRIVATE);
    }
}
