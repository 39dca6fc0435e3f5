package dji.midware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences.
 */
public class j {

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences("dji_sdk", Context.MODE_PRIVATE);
    }
}
