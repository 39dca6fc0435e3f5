/*
 * Reads the Wi-Fi band with the empty base request; getResult returns the first byte of the reply,
 * 0 or 1.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;

/**
 * Reads the Wi-Fi band. No payload. Reply: [band] (0 = 2.4 GHz, 1 = 5 GHz).
 */
public class DataWifiGetWifiFrequency extends DataWifiCommand<DataWifiGetWifiFrequency> {
    public DataWifiGetWifiFrequency() {
        super(CmdIdWifi.CmdIdType.GetFrequency);
    }

    public int getResult() {
        return get(0, 1, Integer.class);
    }
}
