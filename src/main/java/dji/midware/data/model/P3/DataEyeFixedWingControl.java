/*
 * Packs and sends the vision request that enters or leaves fixed-wing mode, through one shared
 * instance. Callers call setCtrlType and then start, which sends to DeviceType.SINGLE in the EYE
 * set.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Enters or leaves the fixed-wing mode of the vision system. Request: [the control (FixedWingCtrlType)].
 */
public class DataEyeFixedWingControl extends DataBase implements DataRequest {
    private static final DataEyeFixedWingControl instance = new DataEyeFixedWingControl();

    public enum FixedWingCtrlType {
        ENTER, EXIT
    }

    /**
     * Defaults to ENTER, so a start made with no setter asks to enter.
     */
    private FixedWingCtrlType ctrlType = FixedWingCtrlType.ENTER;

    public static DataEyeFixedWingControl getInstance() {
        return instance;
    }

    public DataEyeFixedWingControl setCtrlType(FixedWingCtrlType ctrlType) {
        this.ctrlType = ctrlType;
        return this;
    }

    @Override
    protected void doPack() {
        // The ordinal is the wire value: ENTER sends 0 and EXIT sends 1, so reordering the enum
        // changes what the device receives.
        _sendData = new byte[]{(byte) ctrlType.ordinal()};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.SINGLE, CmdSet.EYE, CmdIdEYE.CmdIdType.FixedWingControl.value(), callback);
    }
}
