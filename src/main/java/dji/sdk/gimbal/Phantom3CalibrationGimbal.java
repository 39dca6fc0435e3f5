/*
 * Derives calibration state on Phantom3Gimbal only from the progress in calibration pushes and
 * posts each new state to the listener on the main thread.
 */
package dji.sdk.gimbal;

import dji.internal.util.MainThreadRunner;
import dji.midware.data.model.P3.DataGimbalGetPushAutoCalibrationStatus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Phantom3CalibrationGimbal extends Phantom3Gimbal {

    public Phantom3CalibrationGimbal() {

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushAutoCalibrationStatus calibrationPush) {
        // Null pushes and pushes not yet received are dropped before the sender check.
        if (calibrationPush == null || !calibrationPush.isGetted()) {
            return;
        }
        // Only pushes whose sender matches this gimbal's id change state.
        if (calibrationPush.getSenderId() == getGimbalId()) {
            calibrationProgress = calibrationPush.getProgress();
            // Example: progress 40 gives calibrating true and successful false; 100 gives
            // successful true and calibrating false; 0 leaves both false.
            calibrating = (calibrationProgress > 0) && (calibrationProgress < 100);
            calibrationSuccessful = (calibrationProgress == 100);
            state = stateBuilder.calibrationProgress(calibrationProgress).isCalibrationSuccessful(calibrationSuccessful).isCalibrating(calibrating)
                .build();
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != stateListener) {
                        stateListener.onUpdate(state);
                    }
                }
            });
        }
        return;
    }
}
