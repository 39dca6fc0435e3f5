/*
 * Sends a pairing command to the battery: index, then the payload length, then the payload bytes.
 * Callers set index and payload on the shared instance before start, because start builds the
 * packet data through getSendData.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

public class SmartBatterySetPair extends DataBase implements DataRequest {
    private static SmartBatterySetPair instance = null;
    private int index = 0;
    private byte[] payload;

    /**
     * Creates the instance on first use without any lock.
     */
    public static SmartBatterySetPair getInstance() {
        if (instance == null) {
            instance = new SmartBatterySetPair();
        }
        return instance;
    }

    public SmartBatterySetPair setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Must be called before start: doPack reads payload.length, so a null payload throws
     * NullPointerException.
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.BATTERY.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.SMARTBATTERY.value();
        packet.cmdId = CmdIdSmartBattery.CmdIdType.SetPair.value();
        packet.data = getSendData();
        start(packet, callback);
    }

    @Override
    protected void doPack() {
        int playloadLen = this.payload.length;
        // Two header bytes in front of the payload: a 16-byte payload gives 18 bytes, index at 0,
        // length 16 at 1 and the payload at 2 to 17.
        this._sendData = new byte[(playloadLen + 2)];
        this._sendData[0] = (byte) this.index;
        // The length is cast to one byte, so a payload longer than 255 bytes wraps; 300 is sent as
        // 44 while all 300 bytes are still copied.
        this._sendData[1] = (byte) playloadLen;
        System.arraycopy(this.payload, 0, this._sendData, 2, playloadLen);
    }
}
