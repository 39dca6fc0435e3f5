/*
 * Sends the request for the battery's self-discharge days and reads the one-byte reply. Other
 * classes call start with a device and a command set, but this start fills a Data header by hand
 * so that it can carry the encrypt value set beforehand with setEncrypt. There is no shared
 * instance, so each caller holds its own object.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCenter;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads the self-discharge days the centre board keeps for the battery (see SetSelfDischarge). No payload.
 * Reply: [days].
 */
public class DataCenterGetSelfDischarge extends DataBase implements DataRequest {
    /**
     * Copied into the header's encrypt field on every start; it stays 0 until setEncrypt is
     * called.
     */
    private int encrypt;

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public int getDay() {
        return get(0, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        Data data = new Data();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.BATTERY.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.encrypt = encrypt;
        data.cmdSet = CmdSet.CENTER.value();
        data.cmdId = CmdIdCenter.CmdIdType.GetSelfDischarge.value();
        start(data, callback);
    }
}
