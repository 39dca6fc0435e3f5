package dji.midware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences ({@link PrefsUtils}).
 */
public class j {

    public static SharedPreferences a(Context context) {
        return PrefsUtils.getSharedPreferences(context);
    }
}
