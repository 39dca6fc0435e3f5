/*
 * Builds a request whose payload is the text prefix followed by suffix, turned into bytes by
 * ByteUtil.stringToBytes, and addresses it to WIFI_G with a 10000 timeout. Both parts are set on
 * the shared instance beforehand and persist until they are set again.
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
import dji.midware.util.ByteUtil;

public class WifiConnectMaster extends DataBase implements DataRequest {
    private static WifiConnectMaster instance = null;
    private String prefix;
    private String suffix;

    /**
     * Lazily creates the single instance while holding the class lock.
     */
    public static synchronized WifiConnectMaster getInstance() {
        if (null == instance) {
            instance = new WifiConnectMaster();
        }
        return instance;
    }

    public WifiConnectMaster setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public WifiConnectMaster setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    protected void doPack() {
        // No separator is inserted between the parts, and Java string concatenation turns a null
        // part into the text "null".
        this._sendData = ByteUtil.stringToBytes(this.prefix + this.suffix);
    }

    @Override
    public void start(Callback callback) {
        SendPacket packet = new SendPacket();
        packet.senderType = DeviceType.APP.value();
        packet.receiverType = DeviceType.WIFI_G.value();
        packet.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        packet.needAck = DataConfig.NEEDACK.YES.value();
        packet.encryptType = DataConfig.EncryptType.NO.value();
        packet.cmdSet = CmdSet.WIFI.value();
        packet.timeout = 10000;
        packet.cmdId = CmdIdWifi.CmdIdType.ConnectMasterWithIdAuthCode.value();
        start(packet, callback);
    }
}
