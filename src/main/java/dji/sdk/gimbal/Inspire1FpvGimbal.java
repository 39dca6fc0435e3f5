/*
 * Narrows Inspire1Gimbal's push handling. Parameter pushes flagged as FPV are dropped. Calibration
 * state comes from progress values rather than status codes, and only pushes addressed to this
 * gimbal are used.
 */
package dji.sdk.gimbal;

import dji.internal.util.MainThreadRunner;
import dji.midware.data.model.P3.DataGimbalGetPushAutoCalibrationStatus;
import dji.midware.data.model.P3.DataGimbalGetPushParams;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Inspire1FpvGimbal extends Inspire1Gimbal {

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushParams paramsPush) {
        // A null push is passed on to the parent rather than dropped.
        if (paramsPush != null && paramsPush.isFpvGimbal()) {
            return;
        } else {
            super.onEvent3BackgroundThread(paramsPush);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushAutoCalibrationStatus calibrationPush) {
        // Pushes not yet received or sent by another gimbal are ignored.
        if (calibrationPush.isGetted() && calibrationPush.getSenderId() == getGimbalId()) {
            calibrationProgress = calibrationPush.getProgress();
            // Example: progress 50 gives calibrating true and successful false; 100 gives
            // calibrating false and successful true; 0 gives both false.
            calibrating = (calibrationProgress > 0) && (calibrationProgress < 100);
            calibrationSuccessful = (calibrationProgress == 100);
            state = stateBuilder.calibrationProgress(calibrationProgress)
                .isCalibrationSuccessful(calibrationSuccessful)
                .isCalibrating(calibrating)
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
