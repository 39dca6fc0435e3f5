/*
 * Holds one on/off tracking setting in a shared instance, packs it into a one-byte payload and
 * sends it to the vision device's command set. Callers chain setEnabled and then start on the same
 * object, so the value set last before start is the one sent.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Turns intelligent tracking on or off. Request: [1 on, 0 off].
 */
public class DataEyeSetIntelligentTracking extends DataBase implements DataRequest {
    private static final DataEyeSetIntelligentTracking instance = new DataEyeSetIntelligentTracking();
    private boolean enabled;

    public static DataEyeSetIntelligentTracking getInstance() {
        return instance;
    }

    public DataEyeSetIntelligentTracking setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    protected void doPack() {
        // true packs as 1 and false as 0; enabled starts false.
        _sendData = new byte[]{(byte) (enabled ? 1 : 0)};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.SINGLE, CmdSet.EYE, CmdIdEYE.CmdIdType.SetIntelligentTracking.value(), callback);
    }
}
