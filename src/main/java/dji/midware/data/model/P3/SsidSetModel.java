/*
 * Sends the SSID bytes as the whole payload in place of the base's empty one, using the array as
 * given with no length prefix.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;

/**
 * Sets the Wi-Fi SSID. Request: the SSID bytes.
 */
public class SsidSetModel extends DataWifiCommand<SsidSetModel> {
    private byte[] ssid;

    public SsidSetModel() {
        super(CmdIdWifi.CmdIdType.SetSSID);
    }

    public SsidSetModel setSsid(byte[] ssid) {
        this.ssid = ssid;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = ssid;
    }
}
