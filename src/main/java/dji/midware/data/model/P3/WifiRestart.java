/*
 * Sends a RestartWifi command with an empty doPack, choosing the receiving device from useWifi and
 * the connected product type. For most products useWifi decides, while KumquatX, KumquatS and
 * Mammoth override that choice in start.
 */
package dji.midware.data.model.P3;

import dji.logic.manager.DJIUSBWifiSwitchManager;
import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.send.SendPacket;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

public class WifiRestart extends DataBase implements DataRequest {
    private static WifiRestart instance = null;
    /**
     * Only affects products other than KumquatX, KumquatS and Mammoth, because start overwrites
     * the receiver for those three.
     */
    private boolean useWifi = false;

    public WifiRestart setUseWifi(boolean useWifi) {
        this.useWifi = useWifi;
        return this;
    }

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public static synchronized WifiRestart getInstance() {
        if (null == instance) {
            instance = new WifiRestart();
        }
        return instance;
    }

    @Override
    protected void doPack() {
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        // The default route: false targets WIFI_G and true targets WIFI.
        if (!this.useWifi) {
            packet.receiverType = DeviceType.WIFI_G.value();
        } else {
            packet.receiverType = DeviceType.WIFI.value();
        }
        ProductType productType = DJIProductManager.getInstance().getProductType();
        // KumquatX and KumquatS always target WIFI, whatever useWifi says.
        if (productType == ProductType.KumquatX || productType == ProductType.KumquatS) {
            packet.receiverType = DeviceType.WIFI.value();
        } else if (productType == ProductType.Mammoth) {
            // On Mammoth a USB link or USB connection routes to WIFI_G, and otherwise the command
            // goes to WIFI.
            if (DJIUSBWifiSwitchManager.getInstance().isUsbLink(null) || DJIUSBWifiSwitchManager.getInstance().isUsbConnected()) {
                packet.receiverType = DeviceType.WIFI_G.value();
            } else {
                packet.receiverType = DeviceType.WIFI.value();
            }
        }
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.WIFI.value();
        packet.cmdId = CmdIdWifi.CmdIdType.RestartWifi.value();
        packet.data = getSendData();
        start(packet, callback);
    }
}
