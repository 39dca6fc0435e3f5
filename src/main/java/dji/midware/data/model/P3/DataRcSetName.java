/*
 * Sets the controller name, sending the bytes ByteUtil.getBytes returns for it, with no padding or
 * length cap applied here.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.util.ByteUtil;

/** Sets the controller's name. Request: the name's bytes. */
public class DataRcSetName extends DataRcCommand {
    private static final DataRcSetName instance = new DataRcSetName();
    /**
     * Starts empty, so sending without setName passes an empty string to getBytes.
     */
    private String name = "";

    public DataRcSetName() {
        super(CmdIdRc.CmdIdType.SetName);
    }

    public static DataRcSetName getInstance() {
        return instance;
    }

    public DataRcSetName setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = ByteUtil.getBytes(name);
    }
}
