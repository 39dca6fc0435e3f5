/*
 * Reads the three bytes of the auto-calibration push from the shared instance. Progress and status
 * belong to the gimbal named by getSenderId, so with several gimbals check the sender before using
 * them.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The gimbal's push during auto calibration. Push: [progress %, status (1 while starting, then 0 on success),
 * sender gimbal id].
 */
public class DataGimbalGetPushAutoCalibrationStatus extends DataBase {
    private static final DataGimbalGetPushAutoCalibrationStatus instance = new DataGimbalGetPushAutoCalibrationStatus();

    public static DataGimbalGetPushAutoCalibrationStatus getInstance() {
        return instance;
    }

    public int getProgress() {
        return get(0, 1, Integer.class);
    }

    public int getStatus() {
        return get(1, 1, Integer.class);
    }

    public int getSenderId() {
        return get(2, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
