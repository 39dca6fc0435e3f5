/*
 * Collects one-shot gimbal control bits on the shared instance and sends them in a single request
 * without an acknowledgement. selfieGimbal sets bit 0, and start fills a Data header for the
 * gimbal with the caller's timeout and sends it with no callback. doPack packs the bits and then
 * clears them, so each control goes out once.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdGimbal;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;

/**
 * One-shot gimbal controls, sent without an acknowledgement. Request: [control bits], bit 0 = selfie
 * toggle; the bits clear once sent.
 */
public class DataSpecialControl extends DataBase {
    private static final DataSpecialControl instance = new DataSpecialControl();
    private int controls;

    public static DataSpecialControl getInstance() {
        return instance;
    }

    public DataSpecialControl selfieGimbal() {
        // OR keeps the bits set earlier, so calling this twice before sending still sends bit 0
        // only once.
        controls |= 1;
        return this;
    }

    /** Sends the controls set so far, allowing the link this many milliseconds. */
    public void start(long timeOut) {
        Data data = new Data();
        data.sender = DeviceType.APP.value();
        data.receiver = DeviceType.GIMBAL.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.needAck = DataConfig.NEEDACK.NO.value();
        data.cmdSet = CmdSet.GIMBAL.value();
        data.cmdId = CmdIdGimbal.CmdIdType.SpecialControl.value();
        data.timeOut = (int) timeOut;
        start(data, null);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) controls};
        // Cleared right after packing, so a second start with no new control call sends 0.
        controls = 0;
    }
}
