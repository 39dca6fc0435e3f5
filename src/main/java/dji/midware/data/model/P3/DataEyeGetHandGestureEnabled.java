/*
 * Sends an empty EYE request to DeviceType.SINGLE asking whether hand gestures are on, and reads
 * the answer from one shared instance.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads whether hand gestures are on (the pair of {@link SetHandGestureEnabled}). Reply: [1 on, 0 off].
 */
public class DataEyeGetHandGestureEnabled extends DataBase implements DataRequest {
    private static final DataEyeGetHandGestureEnabled instance = new DataEyeGetHandGestureEnabled();

    public static DataEyeGetHandGestureEnabled getInstance() {
        return instance;
    }

    public boolean getEnabled() {
        // Only a byte of exactly 1 reads as on; any other value, not just 0, reads as off.
        return get(0, 1, Integer.class) == 1;
    }

    @Override
    protected void doPack() {
        // The request carries no payload bytes.
        _sendData = new byte[0];
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.SINGLE, CmdSet.EYE, CmdIdEYE.CmdIdType.GetHandGestureEnabled.value(), callback);
    }
}
