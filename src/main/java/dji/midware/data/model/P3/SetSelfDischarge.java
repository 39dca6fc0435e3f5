/*
 * Sends a mode byte and a 32-bit value to the battery in the center command set as a request with
 * acknowledgement and a 1500 ms timeout. The shared instance starts at mode 0 and value 7 and
 * keeps whatever the setters last stored.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCenter;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;
import dji.midware.util.ByteUtil;

public class SetSelfDischarge extends DataBase implements Startable {

    private int mode = 0;
    private int value = 7;

    private static SetSelfDischarge instance = null;

    public static synchronized SetSelfDischarge getInstance() {
        if (instance == null) {
            instance = new SetSelfDischarge();
        }
        return instance;
    }

    public SetSelfDischarge setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public SetSelfDischarge setValue(int value) {
        this.value = value;
        return this;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.BATTERY.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.cmdSet = CmdSet.CENTER.value();
        data.cmdId = CmdIdCenter.CmdIdType.SetSelfDischarge.value();
        data.timeOut = 1500;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        // The payload is nine bytes: mode at 0, the int from ByteUtil.toBytes at 1–4, and bytes
        // 5–8 left at zero.
        _sendData = new byte[9];
        // Only the low eight bits of mode are sent, so a mode of 256 goes out as 0.
        _sendData[0] = (byte) mode;
        System.arraycopy(ByteUtil.toBytes(value), 0, _sendData, 1, 4);
    }
}
