/*
 * Sends an empty request for the handle settings and reads the three reply bytes through its
 * getters. The bytes come in the order DataGimbalSetHandleParams packs them, so a value read here
 * can be written back there unchanged.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads the handheld gimbal's handle settings. No payload. Reply: [dual channel, pan direction, tilt direction].
 */
public class DataGimbalGetHandleParams extends DataBase implements DataRequest {

    public int getDualChannelEnable() {
        return get(0, 1, Integer.class);
    }

    public int getPanDirection() {
        return get(1, 1, Integer.class);
    }

    public int getTiltDirection() {
        return get(2, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        // The request needs no arguments, so the payload is empty.
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.GIMBAL, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.GetHandleParams.value(), callback);
    }
}
