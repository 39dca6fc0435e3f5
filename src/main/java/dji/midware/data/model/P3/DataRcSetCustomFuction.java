/*
 * Sets the C1 and C2 button tags, sending each as one byte in that order.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Sets the tags of the custom buttons C1 and C2. Request: [c1, c2]. */
public class DataRcSetCustomFuction extends DataRcCommand {
    private static final DataRcSetCustomFuction instance = new DataRcSetCustomFuction();
    private short c1;
    private short c2;

    public DataRcSetCustomFuction() {
        super(CmdIdRc.CmdIdType.SetCustomFuction);
    }

    public static DataRcSetCustomFuction getInstance() {
        return instance;
    }

    public DataRcSetCustomFuction setC1(short c1) {
        this.c1 = c1;
        return this;
    }

    public DataRcSetCustomFuction setC2(short c2) {
        this.c2 = c2;
        return this;
    }

    @Override
    protected void doPack() {
        // Only the low 8 bits of each short are sent, so 300 goes out as 44 and -1 as 0xff.
        _sendData = new byte[]{(byte) c1, (byte) c2};
    }
}
