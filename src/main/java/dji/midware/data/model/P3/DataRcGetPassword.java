/*
 * Reads the link password as the two-byte field at offset 0. DataRcSetPassword sends the same
 * value low byte first.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads the password of the master/slave link. Reply: [password (2)]. */
public class DataRcGetPassword extends DataRcCommand {
    private static final DataRcGetPassword instance = new DataRcGetPassword();

    public DataRcGetPassword() {
        super(CmdIdRc.CmdIdType.GetPassword);
    }

    public static DataRcGetPassword getInstance() {
        return instance;
    }

    public int getPw() {
        return get(0, 2, Integer.class);
    }
}
