/*
 * Packs the one-byte request that opens or closes the link: setIsOpen stores the flag, doPack
 * turns it into 1 or 0, and the shared instance keeps the flag between uses.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Turns the master/slave link on (open) or off. Request: [open]. */
public class DataRcSetToggle extends DataRcCommand {
    private static final DataRcSetToggle instance = new DataRcSetToggle();
    private boolean isOpen;

    public DataRcSetToggle() {
        super(CmdIdRc.CmdIdType.SetToggle);
    }

    public static DataRcSetToggle getInstance() {
        return instance;
    }

    public DataRcSetToggle setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) (isOpen ? 1 : 0)};
    }
}
