/*
 * Reads whether the master/slave link is switched on: true only when the single reply byte is
 * exactly 1.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads whether the master/slave link is on. Reply: [open]. */
public class DataRcGetToggle extends DataRcCommand {
    private static final DataRcGetToggle instance = new DataRcGetToggle();

    public DataRcGetToggle() {
        super(CmdIdRc.CmdIdType.GetToggle);
    }

    public static DataRcGetToggle getInstance() {
        return instance;
    }

    public boolean getIsOpen() {
        return get(0, 1, Integer.class) == 1;
    }
}
