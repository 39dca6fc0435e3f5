/*
 * Reads the Wi-Fi password: the base class sends the empty request, and getPassword turns the
 * whole reply into a string.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.util.ByteUtil;

/**
 * Reads the Wi-Fi password. No payload. Reply: the password bytes.
 */
public class DataWifiGetPassword extends DataWifiCommand<DataWifiGetPassword> {
    public DataWifiGetPassword() {
        super(CmdIdWifi.CmdIdType.GetPassword);
    }

    public String getPassword() {
        return ByteUtil.bytesToString(getRecData());
    }
}
