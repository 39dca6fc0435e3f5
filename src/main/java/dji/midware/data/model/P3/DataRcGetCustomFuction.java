/*
 * Returns the two custom-button tags as raw ints: C1 from byte 0 and C2 from byte 1, the order in
 * which DataRcSetCustomFuction writes them.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads the tags of the custom buttons C1 and C2. Reply: [c1, c2]. */
public class DataRcGetCustomFuction extends DataRcCommand {
    private static final DataRcGetCustomFuction instance = new DataRcGetCustomFuction();

    public DataRcGetCustomFuction() {
        super(CmdIdRc.CmdIdType.GetCustomFuction);
    }

    public static DataRcGetCustomFuction getInstance() {
        return instance;
    }

    public int getC1() {
        return get(0, 1, Integer.class);
    }

    public int getC2() {
        return get(1, 1, Integer.class);
    }
}
