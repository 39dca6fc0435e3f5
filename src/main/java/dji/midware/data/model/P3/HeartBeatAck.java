/*
 * Builds a one-byte heartbeat reply and sends it from the app to whichever device was chosen with
 * setDeviceType. The packet is marked as an acknowledgement in the common command set and asks for
 * no reply in return.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;

public class HeartBeatAck extends DataBase implements Startable {
    private static final String tag = "DataCommonPushHeart";
    protected DeviceType deviceType;

    /**
     * Must be called before start, because start reads deviceType.value() and a null device type
     * there throws NullPointerException.
     */
    public HeartBeatAck setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.sender = DeviceType.APP.value();
        data.receiver = deviceType.value();
        data.cmdType = DataConfig.CMDTYPE.ACK.value();
        data.needAck = DataConfig.NEEDACK.NO.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.cmdSet = CmdSet.COMMON.value();
        data.cmdId = CmdIdCommon.CmdIdType.HeartBeat.value();
        start(data, callback);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[1];
        _sendData[0] = 0;
    }
}
