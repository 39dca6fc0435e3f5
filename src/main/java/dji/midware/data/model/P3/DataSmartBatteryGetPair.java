/*
 * Asks a battery for its pairing checksum. setIndex selects the battery, doPack sends that index
 * alone, and getCheckSum reads the length-prefixed bytes after the index in the reply. No shared
 * instance is kept here.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * The pairing checksum a battery holds (see SmartBatterySetPair). Request: [index]. Reply: [index, length n,
 * n checksum bytes]; no checksum when n is 0.
 */
public class DataSmartBatteryGetPair extends DataBase implements DataRequest {
    private int index;

    public DataSmartBatteryGetPair setIndex(int index) {
        this.index = index;
        return this;
    }

    public byte[] getCheckSum() {
        // The count byte is at offset 1, and the checksum starts at offset 2.
        return getCountedBytes(1);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) index};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPair.value(), callback);
    }
}
