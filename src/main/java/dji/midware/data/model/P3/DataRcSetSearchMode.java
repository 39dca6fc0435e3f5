/*
 * Starts or stops a slave's search for masters with one request byte: 1 when open, 0 otherwise.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Starts (open) or stops a slave's search for masters. Request: [open]. */
public class DataRcSetSearchMode extends DataRcCommand {
    private static final DataRcSetSearchMode instance = new DataRcSetSearchMode();
    /**
     * Defaults to false, so sending without setIsOpen stops the search; the value persists on the
     * shared instance.
     */
    private boolean isOpen;

    public DataRcSetSearchMode() {
        super(CmdIdRc.CmdIdType.SetSearchMode);
    }

    public static DataRcSetSearchMode getInstance() {
        return instance;
    }

    public DataRcSetSearchMode setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) (isOpen ? 1 : 0)};
    }
}
