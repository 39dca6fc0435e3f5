/*
 * Sends a byte array supplied by the caller as the payload to the flight controller, which relays
 * it to the onboard device.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdFlyc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Data for the onboard SDK device, which the flight controller hands on to it. Request: the data.
 */
public class DataFlycSendDataToOnboard extends DataBase implements DataRequest {
    private byte[] data = new byte[0];

    public DataFlycSendDataToOnboard setData(byte[] data) {
        // The array is kept by reference, not copied, so changing it before start changes what is
        // sent.
        this.data = data;
        return this;
    }

    @Override
    protected void doPack() {
        // data defaults to an empty array, so a request without setData sends no payload.
        _sendData = data;
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.FLYC, CmdSet.FLYC, CmdIdFlyc.CmdIdType.SendDataToOnboard.value(), callback);
    }
}
