/*
 * Base for Wi-Fi commands: a subclass passes its command id to the constructor and may override
 * doPack. start chooses the receiver from the fromLongan flag and sends under the Wi-Fi command
 * set. The self type T lets setFromLongan return the subclass, so calls can be chained.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * A command of the Wi-Fi command set, with no payload unless the command packs one. The request goes to the
 * handheld's Wi-Fi (WIFI_G) when from Longan, else to the aircraft's Wi-Fi.
 */
public abstract class DataWifiCommand<T extends DataWifiCommand<T>> extends DataBase implements DataRequest {
    private final CmdIdWifi.CmdIdType cmdId;
    private boolean fromLongan;

    protected DataWifiCommand(CmdIdWifi.CmdIdType cmdId) {
        this.cmdId = cmdId;
    }

    @SuppressWarnings("unchecked")
    public T setFromLongan(boolean fromLongan) {
        this.fromLongan = fromLongan;
        return (T) this;
    }

    @Override
    protected void doPack() {
        // The payload is empty by default; subclasses that carry a payload override this.
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(fromLongan ? DeviceType.WIFI_G : DeviceType.WIFI, CmdSet.WIFI, cmdId.value(), callback);
    }
}
