/*
 * Sends one byte naming a device, taken from the value given to setDeviceType, to the OSD receiver
 * under the common command set. NONE is sent when no device was set.
 */
package dji.midware.data.model.common;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/** Selects the device the next common queries are about. Request: [device]. */
public class DataCommonSelectDevice extends DataBase implements DataRequest {
    private DeviceType deviceType = DeviceType.NONE;

    public DataCommonSelectDevice setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    protected void doPack() {
        // The device's value, not its ordinal, is sent, so the wire number stays tied to
        // DeviceType.value().
        _sendData = new byte[]{(byte) deviceType.value()};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.OSD, CmdSet.COMMON, CmdIdCommon.CmdIdType.SelectDevice.value(), callback);
    }
}
