/*
 * Reads the controller's master/slave role from one reply byte, mapped through
 * DataRcSetMaster.MODE.find: 0 is Normal, 1 Master, 2 Slave, and any other value OTHER.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads the controller's role on the master/slave link. Reply: [mode]. */
public class DataRcGetMaster extends DataRcCommand {
    private static final DataRcGetMaster instance = new DataRcGetMaster();

    public DataRcGetMaster() {
        super(CmdIdRc.CmdIdType.GetMaster);
    }

    public static DataRcGetMaster getInstance() {
        return instance;
    }

    public DataRcSetMaster.MODE getMode() {
        return DataRcSetMaster.MODE.find(get(0, 1, Integer.class));
    }
}
