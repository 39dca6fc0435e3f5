package dji.midware.data.forbid.util;

import android.content.Context;

/**
 * Helpers of the fly-zone features.
 */
public class FlyforbidUtils {

    /** Now, in seconds since the epoch, the unit of the licences' start and end times. */
    public static long getCurTimeStamp(Context context) {
        return System.currentTimeMillis() / 1000;
    }
}
