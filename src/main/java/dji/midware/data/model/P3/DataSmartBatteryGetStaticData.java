/*
 * Asks a battery for its fixed data by index. The reply is decoded at fixed offsets after the
 * index byte: design capacity, then cycle count, then life percent.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads a battery's fixed data. Request: [index]. Reply: [index, design capacity (4), cycle count (2),
 * life percent (1)].
 */
public class DataSmartBatteryGetStaticData extends DataBase implements DataRequest {
    private int index;

    public DataSmartBatteryGetStaticData setIndex(int index) {
        this.index = index;
        return this;
    }

    public long getDesignCapacity() {
        return get(1, 4, Long.class);
    }

    public int getCycleTimes() {
        // Offset 5 is 1 index byte plus 4 capacity bytes; life percent follows at 7, after these 2
        // bytes.
        return get(5, 2, Integer.class);
    }

    public int getLifePercent() {
        return get(7, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) index};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetStaticData.value(), callback);
    }
}
