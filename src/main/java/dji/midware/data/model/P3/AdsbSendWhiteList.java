/*
 * Sends a three-byte header of index, subIndex and flag followed by a caller-supplied byte payload
 * to the flight controller under the ADS_B command set, asking for repeated delivery. Callers
 * chain the setters on the shared instance and then call start; getFirstValue and getSecondValue
 * read the first two bytes of the reply.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdADS_B;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

public class AdsbSendWhiteList extends DataBase implements DataRequest {
    private static AdsbSendWhiteList instance;
    /**
     * These settings stay on the shared instance between sends until they are set again.
     */
    private int flag = 0;
    private int index = -1;
    private byte[] payload = null;
    private int subIndex = -1;

    public static synchronized AdsbSendWhiteList getInstance() {
        AdsbSendWhiteList adsbSendWhiteList;
        synchronized (AdsbSendWhiteList.class) {
            if (instance == null) {
                instance = new AdsbSendWhiteList();
            }
            adsbSendWhiteList = instance;
        }
        return adsbSendWhiteList;
    }

    /**
     * An unset index or subIndex stays -1 and packs as 0xFF.
     */
    public AdsbSendWhiteList setIndex(int index) {
        this.index = index;
        return this;
    }

    public AdsbSendWhiteList setSubIndex(int subIndex) {
        this.subIndex = subIndex;
        return this;
    }

    public AdsbSendWhiteList setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public AdsbSendWhiteList setPayload(byte[] buffer) {
        this.payload = buffer;
        return this;
    }

    public int getFirstValue() {
        return get(0, 1, Integer.class).intValue();
    }

    public int getSecondValue() {
        return get(1, 1, Integer.class).intValue();
    }

    @Override
    protected void doPack() {
        // With no payload set, _sendData is not rebuilt and keeps whatever it held before.
        if (this.payload != null) {
            // The output is three bytes longer than the payload: a 5-byte payload gives 8 bytes,
            // index at 0, subIndex at 1, flag at 2 and the payload at 3 to 7.
            this._sendData = new byte[(this.payload.length + 3)];
            this._sendData[0] = (byte) this.index;
            this._sendData[1] = (byte) this.subIndex;
            this._sendData[2] = (byte) this.flag;
            System.arraycopy(this.payload, 0, this._sendData, 3, this.payload.length);
        }
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.FLYC.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.ADS_B.value();
        packet.cmdId = CmdIdADS_B.CmdIdType.SendWhiteList.value();
        // Asks the packet layer for up to three sends of the same packet.
        packet.repeatTimes = 3;
        start(packet, callback);
    }
}
