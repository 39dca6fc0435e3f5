package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads the Wi-Fi band. No payload. Reply: [band] (0 = 2.4 GHz, 1 = 5 GHz).
 * The request goes to the handheld's Wi-Fi (WIFI_G) when from Longan, else to the aircraft's Wi-Fi.
 */
public class DataWifiGetWifiFrequency extends DataBase implements DataRequest {
    private boolean fromLongan;

    public DataWifiGetWifiFrequency setFromLongan(boolean fromLongan) {
        this.fromLongan = fromLongan;
        return this;
    }

    public int getResult() {
        return get(0, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(fromLongan ? DeviceType.WIFI_G : DeviceType.WIFI, CmdSet.WIFI, CmdIdWifi.CmdIdType.GetFrequency.value(), callback);
    }
}
