package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Sets the Wi-Fi band. Request: [band] (0 = 2.4 GHz, 1 = 5 GHz).
 * The request goes to the handheld's Wi-Fi (WIFI_G) when from Longan, else to the aircraft's Wi-Fi.
 */
public class FrequencySetModel extends DataBase implements DataRequest {
    private boolean fromLongan;
    private int frequencyBand;

    public FrequencySetModel setFromLongan(boolean fromLongan) {
        this.fromLongan = fromLongan;
        return this;
    }

    public FrequencySetModel setFrequencyBand(int frequencyBand) {
        this.frequencyBand = frequencyBand;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) frequencyBand};
    }

    @Override
    public void start(Callback callback) {
        start(fromLongan ? DeviceType.WIFI_G : DeviceType.WIFI, CmdSet.WIFI, CmdIdWifi.CmdIdType.SetFrequency.value(), callback);
    }
}
