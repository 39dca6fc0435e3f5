/*
 * Sends a one-byte on/off flag to the DM368 device as a request with acknowledgement and sequence
 * number 0. The shared instance keeps the flag set by setShowed, 0 at first, and doPack writes it
 * as the payload byte.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdDm368;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;

public class SetForesightShowed extends DataBase implements Startable {

    public static synchronized SetForesightShowed getInstance() {
        if (instance == null) {
            instance = new SetForesightShowed();
        }
        return instance;
    }

    private static SetForesightShowed instance = null;
    /**
     * Holds only 0 or 1, since setShowed is the only code that changes it.
     */
    private int flag = 0;

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.cmdId = CmdIdDm368.CmdIdType.SetForesightShowed.value();
        data.cmdSet = CmdSet.DM368.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.DM368.value();
        data.seq = 0;
        data.data = getSendData();
        start(data, callback);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[1];
        _sendData[0] = (byte) flag;
    }

    /**
     * Passing false resets the flag to 0, so an earlier true is not carried into the next send.
     */
    public SetForesightShowed setShowed(boolean showed) {
        if (showed)
            flag = 1;
        else
            flag = 0;
        return this;
    }
}
