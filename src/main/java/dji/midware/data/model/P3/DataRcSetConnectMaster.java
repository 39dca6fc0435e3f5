/*
 * Connects a slave to a master by sending that master's 14-byte record as RcModel.pack builds it.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Connects this slave to a master. Request: the master as DataRcGetSlaveList.RcModel packs it. */
public class DataRcSetConnectMaster extends DataRcCommand {
    private static final DataRcSetConnectMaster instance = new DataRcSetConnectMaster();
    private DataRcGetSlaveList.RcModel master;

    public DataRcSetConnectMaster() {
        super(CmdIdRc.CmdIdType.SetConnectMaster);
    }

    public static DataRcSetConnectMaster getInstance() {
        return instance;
    }

    public DataRcSetConnectMaster setMaster(DataRcGetSlaveList.RcModel master) {
        this.master = master;
        return this;
    }

    @Override
    protected void doPack() {
        // setMaster must be called first: with no master set, pack is called on null and throws
        // NullPointerException.
        _sendData = master.pack();
    }
}
