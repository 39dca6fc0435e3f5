/*
 * Reads the Wi-Fi SSID with the empty base request; getSSID converts the whole reply into a
 * string.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.util.ByteUtil;

/**
 * Reads the Wi-Fi SSID. No payload. Reply: the SSID bytes.
 */
public class DataWifiGetSSID extends DataWifiCommand<DataWifiGetSSID> {
    public DataWifiGetSSID() {
        super(CmdIdWifi.CmdIdType.GetSSID);
    }

    public String getSSID() {
        return ByteUtil.bytesToString(getRecData());
    }
}
