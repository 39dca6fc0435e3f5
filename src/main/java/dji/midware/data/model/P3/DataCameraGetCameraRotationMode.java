/*
 * Asks the camera for its rotation mode with an empty request and reads the reply from one shared
 * instance. start sends in the CAMERA set. After the reply, getRotationAngleType maps byte 1
 * through the setter class's RotationAngleType, so the get and set classes share one set of
 * values.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads how the camera turns its picture. No payload. Reply: [mode, rotation angle type].
 */
public class DataCameraGetCameraRotationMode extends DataBase implements DataRequest {
    private static final DataCameraGetCameraRotationMode instance = new DataCameraGetCameraRotationMode();

    public static DataCameraGetCameraRotationMode getInstance() {
        return instance;
    }

    public DataCameraSetCameraRotationMode.RotationAngleType getRotationAngleType() {
        // find gives OTHER for anything outside 0-3, so a reply byte of 7 reads as OTHER instead
        // of failing.
        return DataCameraSetCameraRotationMode.RotationAngleType.find(get(1, 1, Integer.class));
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.CAMERA, CmdSet.CAMERA, CmdIdCamera.CmdIdType.GetCameraRotationMode.value(), callback);
    }
}
