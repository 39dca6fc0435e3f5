package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Sets the Wi-Fi password. Request: the password bytes.
 * The request goes to the handheld's Wi-Fi (WIFI_G) when from Longan, else to the aircraft's Wi-Fi.
 */
public class PasswordSetModel extends DataBase implements DataRequest {
    private boolean fromLongan;
    private byte[] password;

    public PasswordSetModel setFromLongan(boolean fromLongan) {
        this.fromLongan = fromLongan;
        return this;
    }

    public PasswordSetModel setPassword(byte[] password) {
        this.password = password;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = password;
    }

    @Override
    public void start(Callback callback) {
        start(fromLongan ? DeviceType.WIFI_G : DeviceType.WIFI, CmdSet.WIFI, CmdIdWifi.CmdIdType.SetPassword.value(), callback);
    }
}
