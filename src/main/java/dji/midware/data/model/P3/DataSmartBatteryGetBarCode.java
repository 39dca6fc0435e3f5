/*
 * Requests one battery's barcode through the shared instance and decodes the reply. setIndex picks
 * the battery, doPack sends its index, and the getters read the length-prefixed bytes that follow
 * the index.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

import dji.midware.util.ByteUtil;

/**
 * A battery's barcode. Request: [index]. Reply: [index, length n, n barcode bytes]; no barcode when n is 0.
 */
public class DataSmartBatteryGetBarCode extends DataBase implements DataRequest {
    private static final DataSmartBatteryGetBarCode instance = new DataSmartBatteryGetBarCode();
    private int index;

    public static DataSmartBatteryGetBarCode getInstance() {
        return instance;
    }

    public DataSmartBatteryGetBarCode setIndex(int index) {
        this.index = index;
        return this;
    }

    public byte[] getBarCodeBytes() {
        // The count sits at offset 1 and the bytes start at offset 2. When this gives null,
        // getBarCode returns null instead of decoding.
        return getCountedBytes(1);
    }

    public String getBarCode() {
        byte[] bytes = getBarCodeBytes();
        return bytes == null ? null : ByteUtil.bytesToString(bytes);
    }

    @Override
    protected void doPack() {
        // The cast keeps the low 8 bits, so index 256 is sent as 0.
        _sendData = new byte[]{(byte) index};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetBarCode.value(), callback);
    }
}
