/*
 * Decodes the second-generation focus controller push with the byte layout of
 * DataRcGetPushFollowFocus and that class's CtrlType and CtrlDirection lookups, so an unlisted
 * type or direction byte also comes back as OTHER. Only the command id passed to the constructor
 * differs.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** The focus controller of the second generation, pushed while it is turned. Push: as DataRcGetPushFollowFocus. */
public class DataRcGetPushFollowFocus2 extends DataRcCommand {
    private static final DataRcGetPushFollowFocus2 instance = new DataRcGetPushFollowFocus2();

    public DataRcGetPushFollowFocus2() {
        super(CmdIdRc.CmdIdType.GetPushFollowFocus2);
    }

    public static DataRcGetPushFollowFocus2 getInstance() {
        return instance;
    }

    public int getCurCtrlStatus() {
        return get(0, 1, Integer.class);
    }

    public DataRcGetPushFollowFocus.CtrlType getCtrlType() {
        return DataRcGetPushFollowFocus.CtrlType.find(get(1, 1, Integer.class));
    }

    public DataRcGetPushFollowFocus.CtrlDirection getCtrlDirection() {
        return DataRcGetPushFollowFocus.CtrlDirection.find(get(2, 1, Integer.class));
    }
}
