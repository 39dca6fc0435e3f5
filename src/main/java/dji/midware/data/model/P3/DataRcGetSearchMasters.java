/*
 * Reads the masters a searching slave found by handing the whole reply to
 * DataRcGetSlaveList.RcModel.list, which keys them by id. The reply must therefore start with a
 * count byte followed by 14-byte records.
 */
package dji.midware.data.model.P3;

import android.util.SparseArray;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads the masters a searching slave found. Reply: a list as DataRcGetSlaveList reads it. */
public class DataRcGetSearchMasters extends DataRcCommand {
    private static final DataRcGetSearchMasters instance = new DataRcGetSearchMasters();

    public DataRcGetSearchMasters() {
        super(CmdIdRc.CmdIdType.GetSearchMasters);
    }

    public static DataRcGetSearchMasters getInstance() {
        return instance;
    }

    public SparseArray<DataRcGetSlaveList.RcModel> getList() {
        return DataRcGetSlaveList.RcModel.list(this);
    }
}
