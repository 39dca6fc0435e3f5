/*
 * Sends the password bytes as the whole payload, replacing the base's empty one. The array is used
 * as given, with no length prefix.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;

/**
 * Sets the Wi-Fi password. Request: the password bytes.
 */
public class PasswordSetModel extends DataWifiCommand<PasswordSetModel> {
    private byte[] password;

    public PasswordSetModel() {
        super(CmdIdWifi.CmdIdType.SetPassword);
    }

    public PasswordSetModel setPassword(byte[] password) {
        this.password = password;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = password;
    }
}
