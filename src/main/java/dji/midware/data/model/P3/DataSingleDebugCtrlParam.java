/*
 * Packs a five-byte vision control request. setCtrlValue stores the control and its float, doPack
 * writes the control's ordinal followed by the four bytes ByteUtil gives for the float, and start
 * sends the request to the vision device under the EYE command set.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdEYE;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;
import dji.midware.util.ByteUtil;

/**
 * Sets one control value of the vision system. Request: [the control (CtrlType), the value (float, 4)].
 */
public class DataSingleDebugCtrlParam extends DataBase implements DataRequest {

    public enum CtrlType {
        FIXWING_GIMBALCTRL
    }

    private CtrlType ctrlType = CtrlType.FIXWING_GIMBALCTRL;
    private float value;

    public DataSingleDebugCtrlParam setCtrlValue(CtrlType ctrlType, float value) {
        this.ctrlType = ctrlType;
        this.value = value;
        return this;
    }

    @Override
    protected void doPack() {
        byte[] bytes = ByteUtil.toBytes(value);
        // The control travels as its enum ordinal, so reordering CtrlType changes what the device
        // receives.
        _sendData = new byte[]{(byte) ctrlType.ordinal(), bytes[0], bytes[1], bytes[2], bytes[3]};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.SINGLE, CmdSet.EYE, CmdIdEYE.CmdIdType.SingleDebugCtrlParam.value(), callback);
    }
}
