/*
 * Sets the link password, sending its low 16 bits low byte first.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Sets the password of the master/slave link. Request: [password (2)]. */
public class DataRcSetPassword extends DataRcCommand {
    private static final DataRcSetPassword instance = new DataRcSetPassword();
    private int password;

    public DataRcSetPassword() {
        super(CmdIdRc.CmdIdType.SetPassword);
    }

    public static DataRcSetPassword getInstance() {
        return instance;
    }

    public DataRcSetPassword setPassword(int password) {
        this.password = password;
        return this;
    }

    @Override
    protected void doPack() {
        // For 0x1234 the request is [0x34, 0x12]; bits above 16, as in 0x12345, are dropped.
        _sendData = new byte[]{(byte) password, (byte) (password >> 8)};
    }
}
