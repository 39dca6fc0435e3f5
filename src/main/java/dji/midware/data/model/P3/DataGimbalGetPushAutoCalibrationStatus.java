package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The gimbal's push during auto calibration. Push: [progress %].
 */
public class DataGimbalGetPushAutoCalibrationStatus extends DataBase {
    private static final DataGimbalGetPushAutoCalibrationStatus instance = new DataGimbalGetPushAutoCalibrationStatus();

    public static DataGimbalGetPushAutoCalibrationStatus getInstance() {
        return instance;
    }

    public int getProgress() {
        return get(0, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
