/*
 * Writes calibration parameters using the DataSetParams packing; it takes the names through
 * setKeys and supplies only its own command id to start.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.interfaces.Callback;

/**
 * Writes the flight controller's calibration parameters (e.g. to start an IMU calibration); packed like
 * {@link DataSetParams}.
 */
public class DataFlycSetCalibrationParams extends DataSetParams {

    public DataFlycSetCalibrationParams setParamNames(String[] names) {
        setKeys(names);
        return this;
    }

    @Override
    public void start(Callback callback) {
        start(callback, CmdIdFlyc.CmdIdType.SetCalibrationParams);
    }
}
