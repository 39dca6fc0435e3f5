/*
 * Sends the battery ShutDown command with a nine-byte payload whose first byte is index and whose
 * other eight bytes stay zero. getFirstValue and getSecondValue read the first two bytes of the
 * reply, and index persists on the shared instance between calls.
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

public class SmartBatteryShutDown extends DataBase implements DataRequest {
    private static SmartBatteryShutDown instance = null;
    private int index = 0;

    /**
     * Creates the instance on first use without any lock.
     */
    public static SmartBatteryShutDown getInstance() {
        if (instance == null) {
            instance = new SmartBatteryShutDown();
        }
        return instance;
    }

    public SmartBatteryShutDown setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Reply byte 0; getSecondValue reads reply byte 1.
     */
    public int getFirstValue() {
        return get(0, 1, Integer.class).intValue();
    }

    public int getSecondValue() {
        return get(1, 1, Integer.class).intValue();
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
        packet.cmdId = CmdIdSmartBattery.CmdIdType.ShutDown.value();
        packet.data = getSendData();
        start(packet, callback);
    }

    @Override
    protected void doPack() {
        // A new array, so bytes 1 to 8 are zero on every pack.
        this._sendData = new byte[9];
        // Only the low eight bits of index are sent; 257 goes out as 1.
        this._sendData[0] = (byte) this.index;
    }
}
