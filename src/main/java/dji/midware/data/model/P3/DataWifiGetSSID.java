package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

/**
 * Reads the Wi-Fi SSID. No payload. Reply: the SSID bytes.
 * The request goes to the handheld's Wi-Fi (WIFI_G) when from Longan, else to the aircraft's Wi-Fi.
 */
public class DataWifiGetSSID extends DataBase implements DataRequest {
    private boolean fromLongan;

    public DataWifiGetSSID setFromLongan(boolean fromLongan) {
        this.fromLongan = fromLongan;
        return this;
    }

    public String getSSID() {
        return ByteUtil.bytesToString(getRecData());
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(fromLongan ? DeviceType.WIFI_G : DeviceType.WIFI, CmdSet.WIFI, CmdIdWifi.CmdIdType.GetSSID.value(), callback);
    }
}
