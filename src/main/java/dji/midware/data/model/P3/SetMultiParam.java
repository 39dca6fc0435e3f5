/*
 * Sends a caller-built byte block to a device, the camera by default, as a common-set request with
 * acknowledgement. The block goes out unchanged as the payload, its first byte also sets the
 * timeout, and getResult reads one byte back.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DataConfig;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.packet.base.Data;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.Startable;

/**
 * 设定多个参数。
 */
public class SetMultiParam extends DataBase implements Startable {

    private byte[] data = null;
    private DeviceType deviceType = DeviceType.CAMERA;

    private static SetMultiParam instance = null;

    public static synchronized SetMultiParam getInstance() {
        if (null == instance) {
            instance = new SetMultiParam();
        }
        return instance;
    }

    /**
     * Reads one byte at offset 0 through the inherited get and returns it as an int.
     */
    public int getResult() {
        return get(0, 1, Integer.class);
    }

    /**
     * Must be called before start, which reads this.data[0]. The array is stored by reference, so
     * later changes to it by the caller show up in the payload.
     */
    public SetMultiParam setData(byte[] data) {
        this.data = data;
        return this;
    }

    public SetMultiParam setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    @Override
    public void start(Callback callback) {
        // The local Data named data hides the byte-array field, which is why the timeout line
        // below reaches it as this.data. For example, a first byte of 3 gives a 3000 ms timeout,
        // and because the byte is signed, values above 127 come out negative.
        Data data = new Data();
        data.cmdId = CmdIdCommon.CmdIdType.SetMultiParam.value();
        data.cmdSet = CmdSet.COMMON.value();
        data.encrypt = DataConfig.EncryptType.NO.value();
        data.needAck = DataConfig.NEEDACK.YES.value();
        data.cmdType = DataConfig.CMDTYPE.REQUEST.value();
        data.sender = DeviceType.APP.value();
        data.receiver = deviceType.value();
        data.data = getSendData();
        // the first byte gives the timeout in seconds
        data.timeOut = this.data[0] * 1000;
        start(data, callback);
    }

    @Override
    protected void doPack() {
        _sendData = data;
    }
}
