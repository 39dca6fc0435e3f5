/*
 * Sends a one-byte switch to turn SNR pushing on or off, addressed to a device that defaults to
 * WIFI_G. Both settings persist on the shared instance, so a target set for one caller also
 * applies to the next start.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

public class WifiRequestSnrPush extends DataBase implements DataRequest {
    private static WifiRequestSnrPush instance = null;
    private boolean enabled = true;
    private DeviceType targetDevice = DeviceType.WIFI_G;

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public static synchronized WifiRequestSnrPush getInstance() {
        if (null == instance) {
            instance = new WifiRequestSnrPush();
        }
        return instance;
    }

    /**
     * Changes the receiver used by every later start until it is set again.
     */
    public WifiRequestSnrPush setTargetDevice(DeviceType targetDevice) {
        this.targetDevice = targetDevice;
        return this;
    }

    public WifiRequestSnrPush setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected void doPack() {
        this._sendData = new byte[1];
        // 1 asks for pushes and 0 turns them off; the default is true, so an unconfigured send
        // enables them.
        this._sendData[0] = this.enabled ? (byte) 1 : (byte) 0;
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = this.targetDevice.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.WIFI.value();
        packet.cmdId = CmdIdWifi.CmdIdType.RequestSnrPush.value();
        packet.data = getSendData();
        start(packet, callback);
    }
}
