/*
 * Installs the reset and calibration completion testers: reset checks pitch against two windows
 * within 3000, and calibration follows the state flag within 6000.
 */
package dji.sdk.gimbal;

import dji.internal.util.CompletionTester;
import dji.midware.data.model.P3.DataGimbalGetPushParams;

public class Phantom3Gimbal extends AbstractGimbal {

    public static final String phantomGimbalName = "Phantom3Gimbal";
    /**
     * Pitch bounds read by the reset check: one window near zero and one between -91 and -88.
     */
    private final int pitchStopPos = 2;
    private final int pitchStopNeg = -2;
    private final int pitchFlipStart = -88;
    private final int pitchFlipEnd = -91;

    public Phantom3Gimbal() {

        final int RESET_TIMEOUT = 3000;
        // Reset counts as done when the pitch magnitude is under 2, or when pitch lies strictly
        // between -91 and -88; && binds tighter than ||, so the last two tests form one window.
        // Example: -89 passes, while -87 and 5 fail.
        gimbalResetCompletionTester = new CompletionTester(null, RESET_TIMEOUT, gimbalResetHolder) {
            @Override
            public boolean Verify() {
                //if the gimbal reset angle is the same as initial angle or the upper limit in negative pitch.
                if ((Math.abs(DataGimbalGetPushParams.getInstance().getPitch()) < pitchStopPos && Math.abs(DataGimbalGetPushParams.getInstance().getPitch()) > pitchStopNeg) || DataGimbalGetPushParams.getInstance()
                    .getPitch() < pitchFlipStart && DataGimbalGetPushParams.getInstance().getPitch() > pitchFlipEnd)
                    return true;
                else
                    return false;
            }
        };

        final int CALIBRATION_TIMEOUT = 6000;
        // True while the latest state says calibrating, and false before any state exists.
        gimbalCalibrationCompletionTester = new CompletionTester(null, CALIBRATION_TIMEOUT, gimbalCalibHolder) {
            @Override
            public boolean Verify() {
                if (state != null) {
                    return state.isCalibrating();
                }
                return false;
            }
        };
    }
}
