/*
 * Installs the reset and calibration completion testers for AbstractGimbal, each with a 6000
 * timeout.
 */
package dji.sdk.gimbal;

import dji.internal.util.CompletionTester;
import dji.midware.data.model.P3.DataGimbalGetPushParams;

public class Inspire1Gimbal extends AbstractGimbal {

    public final static String gimbalTypeName = "Inspire1Gimbal";

    public Inspire1Gimbal() {
        final float expectAngle = 5;
        final int RESET_TIMEOUT = 6000;
        gimbalResetCompletionTester = new CompletionTester(null, RESET_TIMEOUT, gimbalResetHolder) {
            @Override
            public boolean Verify() {
                // The raw yaw is scaled by 0.1 before the comparison. A raw -30 becomes 3.0 in
                // magnitude and passes; a raw 60 becomes 6.0 and fails.
                if (Math.abs(DataGimbalGetPushParams.getInstance().getYawAngle(getGimbalId()) * 0.1f) < expectAngle)
                    return true;
                else
                    return false;
            }
        };

        final int CALIBRATION_TIMEOUT = 6000;
        gimbalCalibrationCompletionTester = new CompletionTester(null, CALIBRATION_TIMEOUT, gimbalCalibHolder) {
            @Override
            public boolean Verify() {
                if (state != null) {
                    // True while the latest state says calibrating, and false before any state
                    // exists.
                    return state.isCalibrating();
                }
                return false;
            }
        };
    }
}
