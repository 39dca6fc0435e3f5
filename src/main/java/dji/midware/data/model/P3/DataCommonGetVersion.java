/*
 * Asks a chosen device for its firmware version and formats the four-byte reply. setDeviceType
 * picks the target before start, with FLYC as the default. getFirmVer then reads the reply bytes
 * in reverse order, major first.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads a device's firmware version. No payload. Reply: [build, patch, minor, major].
 */
public class DataCommonGetVersion extends DataBase implements DataRequest {
    private DeviceType deviceType = DeviceType.FLYC;

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /** The version as "major.minor.patch.build" in two digits each, joined by the separator. */
    public String getFirmVer(String separator) {
        return String.format("%02d%s%02d%s%02d%s%02d", get(3, 1, Integer.class), separator, get(2, 1, Integer.class),
                separator, get(1, 1, Integer.class), separator, get(0, 1, Integer.class));
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(deviceType, CmdSet.COMMON, CmdIdCommon.CmdIdType.GetVersion.value(), callback);
    }
}
