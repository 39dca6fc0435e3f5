/*
 * Sends the gimbal auto-calibration command with an empty payload; it keeps no state, so one
 * object can be started repeatedly.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Starts the gimbal's auto calibration. Request: no payload; the progress comes in
 * {@link DataGimbalGetPushAutoCalibrationStatus} pushes.
 */
public class DataGimbalAutoCalibration extends DataBase implements DataRequest {

    @Override
    protected void doPack() {
        // The command carries nothing, so the payload is set to a zero-length array rather than
        // left unset.
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.GIMBAL, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.AutoCalibration.value(), callback);
    }
}
