/*
 * Packs three handle settings, one byte each, and sends them to the gimbal. Each field starts at
 * -1, which the byte cast turns into 0xFF, so only the settings given a setter call change.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Sets the handheld gimbal's handle settings. Request: [dual channel, pan direction, tilt direction];
 * a setting not given goes as 0xFF and stays as it is.
 */
public class DataGimbalSetHandleParams extends DataBase implements DataRequest {
    /**
     * -1 means not given, since (byte) -1 is 0xFF; other values keep only their low 8 bits, so 256
     * would go as 0.
     */
    private int dualChannelEnable = -1;
    private int panDirection = -1;
    private int tiltDirection = -1;

    public DataGimbalSetHandleParams setDualChannelEnable(int dualChannelEnable) {
        this.dualChannelEnable = dualChannelEnable;
        return this;
    }

    public DataGimbalSetHandleParams setPanDirection(int panDirection) {
        this.panDirection = panDirection;
        return this;
    }

    public DataGimbalSetHandleParams setTiltDirection(int tiltDirection) {
        this.tiltDirection = tiltDirection;
        return this;
    }

    @Override
    protected void doPack() {
        // The order matches DataGimbalGetHandleParams's reply: setting only pan to 1 packs [0xFF,
        // 0x01, 0xFF].
        _sendData = new byte[]{(byte) dualChannelEnable, (byte) panDirection, (byte) tiltDirection};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.GIMBAL, CmdSet.GIMBAL, CmdIdGimbal.CmdIdType.SetHandleParams.value(), callback);
    }
}
