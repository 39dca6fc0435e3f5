package dji.sdk.gimbal;

import android.support.annotation.Nullable;

import dji.common.error.DJIGimbalError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;

/**
 * This class properly handles the requests that a certain gimbal implementation does not support.
 */

public class UnsupportedGimbal extends Phantom3CalibrationGimbal {
    /**
     * Always reports COMMON_UNSUPPORTED without contacting the gimbal, replacing the inherited
     * calibration.
     */
    @Override
    public void startCalibration(@Nullable final CommonCallbacks.CompletionCallback callback) {
        MainThreadRunner.notifyCompletion(callback, DJIGimbalError.COMMON_UNSUPPORTED);
    }
}
