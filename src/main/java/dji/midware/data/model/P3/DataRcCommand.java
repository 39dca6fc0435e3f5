package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * A command of the remote controller (RC command set) or a push it sends; with no payload unless the
 * command packs one.
 */
public abstract class DataRcCommand extends DataBase implements DataRequest {
    private final CmdIdRc.CmdIdType cmdId;

    protected DataRcCommand(CmdIdRc.CmdIdType cmdId) {
        this.cmdId = cmdId;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.RC, CmdSet.RC, cmdId.value(), callback);
    }

    /** Whether the bit of the reply byte at the offset is set. */
    protected boolean bit(int offset, int bit) {
        return (get(offset, 1, Integer.class) >> bit & 1) == 1;
    }
}
