/*
 * Looks up one slave's gimbal permissions by decoding the reply as an RcModel list and folding
 * that slave's axis flags back into a bit mask.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads which gimbal axes the slaves may control. Reply: a list as DataRcGetSlaveList reads it. */
public class DataRcGetSlavePermission extends DataRcCommand {
    private static final DataRcGetSlavePermission instance = new DataRcGetSlavePermission();

    public DataRcGetSlavePermission() {
        super(CmdIdRc.CmdIdType.GetSlavePermission);
    }

    public static DataRcGetSlavePermission getInstance() {
        return instance;
    }

    /** The axes the slave may control: bit 0 pitch, 1 roll, 2 yaw (0 for a slave not in the reply). */
    public int getPermission(int id) {
        DataRcGetSlaveList.RcModel model = DataRcGetSlaveList.RcModel.list(this).get(id);
        // The list is rebuilt on every call. A slave with pitch and yaw gives 1 | 4 = 5, and a
        // listed slave with no axes also gives 0, the same as a missing one.
        return model == null ? 0 : (model.pitch ? 1 : 0) | (model.roll ? 2 : 0) | (model.yaw ? 4 : 0);
    }
}
