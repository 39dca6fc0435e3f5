/*
 * Reads the master this slave is connected to by decoding the whole reply, from offset 0, as one
 * record with DataRcGetSlaveList.RcModel.read. DataRcSetConnectMaster sends that same layout.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads the master this slave is connected to. Reply: the master as DataRcGetSlaveList.RcModel packs it. */
public class DataRcGetConnectMaster extends DataRcCommand {
    private static final DataRcGetConnectMaster instance = new DataRcGetConnectMaster();

    public DataRcGetConnectMaster() {
        super(CmdIdRc.CmdIdType.GetConnectMaster);
    }

    public static DataRcGetConnectMaster getInstance() {
        return instance;
    }

    public DataRcGetSlaveList.RcModel getMaster() {
        // Builds a new RcModel on every call, so changing its fields does not touch the stored
        // reply.
        return DataRcGetSlaveList.RcModel.read(this, 0);
    }
}
