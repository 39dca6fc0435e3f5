/*
 * Sends a ten-byte Wi-Fi country-code setting, made of two 2-character codes and an enabled flag.
 * The receiving device is picked from the connected product type, and the packet asks for a 4000
 * timeout and three sends. isSuccess then inspects the reply, and all settings persist on the
 * shared instance.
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

public class WifiSetCountryCode extends DataBase implements DataRequest {
    private static WifiSetCountryCode instance;
    private String codePrefix;
    private String codeSuffix;
    private boolean enabled;

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public static synchronized WifiSetCountryCode getInstance() {
        if (null == instance) {
            instance = new WifiSetCountryCode();
        }
        return instance;
    }

    public WifiSetCountryCode setCodePrefix(String codePrefix) {
        this.codePrefix = codePrefix;
        return this;
    }

    public WifiSetCountryCode setCodeSuffix(String codeSuffix) {
        this.codeSuffix = codeSuffix;
        return this;
    }

    public WifiSetCountryCode setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.cmdSet = CmdSet.WIFI.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        ProductType productType = DJIProductManager.getInstance().getProductType();
        // Product routing: KumquatX and KumquatS go to OFDM; Orange2, the M200 family, Pomato,
        // Potato and Mammoth on a USB link go to OSD; Mammoth without a USB link goes to WIFI. Any
        // other product leaves receiverType at whatever SendPacket starts with.
        if (productType.equals(ProductType.KumquatX) || productType.equals(ProductType.KumquatS)) {
            packet.receiverType = DeviceType.OFDM.value();
        } else if (productType.equals(ProductType.Orange2) || productType.equals(ProductType.M200) || productType.equals(ProductType.M210) || productType.equals(ProductType.M210RTK)) {
            packet.receiverType = DeviceType.OSD.value();
        } else if (productType.equals(ProductType.Pomato) || ProductType.Potato == productType) {
            packet.receiverType = DeviceType.OSD.value();
        } else if (productType.equals(ProductType.Mammoth) && DJIUSBWifiSwitchManager.getInstance().isUsbLink(productType)) {
            packet.receiverType = DeviceType.OSD.value();
        } else if (productType.equals(ProductType.Mammoth)) {
            packet.receiverType = DeviceType.WIFI.value();
        }
        packet.timeout = 4000;
        packet.repeatTimes = 3;
        packet.cmdId = CmdIdWifi.CmdIdType.SetWiFiCountryCode.value();
        packet.data = getSendData();
        start(packet, callback);
    }

    @Override
    protected void doPack() {
        // Layout: prefix at bytes 0 and 1, zeros at 2 and 3, suffix at 4 and 5, zeros at 6 and 7,
        // the flag at 8, and byte 9 left at zero.
        this._sendData = new byte[10];
        // A null code or one shorter than two characters packs as two zero bytes; only the first
        // two characters of a longer code are used.
        if (null == this.codePrefix || this.codePrefix.length() < 2) {
            this._sendData[0] = 0;
            this._sendData[1] = 0;
        } else {
            // Each char keeps only its low eight bits, so "US" packs as 0x55 0x53.
            this._sendData[0] = (byte) this.codePrefix.charAt(0);
            this._sendData[1] = (byte) this.codePrefix.charAt(1);
        }
        this._sendData[2] = 0;
        this._sendData[3] = 0;
        if (null == this.codeSuffix || this.codeSuffix.length() < 2) {
            this._sendData[4] = 0;
            this._sendData[5] = 0;
        } else {
            this._sendData[4] = (byte) this.codeSuffix.charAt(0);
            this._sendData[5] = (byte) this.codeSuffix.charAt(1);
        }
        this._sendData[6] = 0;
        this._sendData[7] = 0;
        this._sendData[8] = (byte) (this.enabled ? 1 : 0);
    }

    public boolean isSuccess() {
        // Success needs at least two reply bytes with byte 1 equal to 1; a missing or shorter
        // reply counts as failure.
        return this._recData != null && this._recData.length >= 2 && this._recData[1] == 1;
    }
}
