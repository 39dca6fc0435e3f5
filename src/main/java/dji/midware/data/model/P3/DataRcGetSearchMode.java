/*
 * Reads whether the slave's search for masters is running: true only when byte 0 is exactly 1, the
 * value DataRcSetSearchMode sends for open.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads whether a slave searches for masters. Reply: [open]. */
public class DataRcGetSearchMode extends DataRcCommand {
    private static final DataRcGetSearchMode instance = new DataRcGetSearchMode();

    public DataRcGetSearchMode() {
        super(CmdIdRc.CmdIdType.GetSearchMode);
    }

    public static DataRcGetSearchMode getInstance() {
        return instance;
    }

    public boolean getIsOpen() {
        return get(0, 1, Integer.class) == 1;
    }
}
