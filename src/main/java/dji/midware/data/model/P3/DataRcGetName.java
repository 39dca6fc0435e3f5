/*
 * Turns the received payload into the controller name with ByteUtil.bytesToString. The whole
 * buffer from getRecData is passed in, with no offset or length cut here.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.util.ByteUtil;

/** Reads the controller's name. Reply: the name's bytes (NUL padded). */
public class DataRcGetName extends DataRcCommand {
    private static final DataRcGetName instance = new DataRcGetName();

    public DataRcGetName() {
        super(CmdIdRc.CmdIdType.GetName);
    }

    public static DataRcGetName getInstance() {
        return instance;
    }

    public String getName() {
        return ByteUtil.bytesToString(getRecData());
    }
}
