package dji.midware.data.forbid.util;

import dji.log.DJILog;

/**
 * The log of the fly-zone (no-fly zone) features.
 */
public class NFZLogUtil {
    private static final String TAG = "NFZ";

    public static void LOGD(String message) {
        DJILog.d(TAG, message);
    }
}
