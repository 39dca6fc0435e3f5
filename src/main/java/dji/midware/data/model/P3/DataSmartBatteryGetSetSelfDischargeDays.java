/*
 * Reads or writes a battery's self-discharge delay with one request shape. setIndex picks the
 * battery, setType chooses writing (true) or reading (false), and setDays gives the days to write.
 * doPack always sends all three bytes, and getDays reads the days that follow the index in the
 * reply.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Reads or writes the days after which a battery starts discharging itself. Request: [index, 1 to write
 * or 0 to read, days]. Reply: [index, days].
 */
public class DataSmartBatteryGetSetSelfDischargeDays extends DataBase implements DataRequest {
    private static final DataSmartBatteryGetSetSelfDischargeDays instance = new DataSmartBatteryGetSetSelfDischargeDays();
    private int index;
    /**
     * false means read. The shared instance keeps this flag, so a read that follows a write must
     * reset it.
     */
    private boolean set;
    private int days;

    public static DataSmartBatteryGetSetSelfDischargeDays getInstance() {
        return instance;
    }

    public DataSmartBatteryGetSetSelfDischargeDays setIndex(int index) {
        this.index = index;
        return this;
    }

    public DataSmartBatteryGetSetSelfDischargeDays setType(boolean set) {
        this.set = set;
        return this;
    }

    public DataSmartBatteryGetSetSelfDischargeDays setDays(int days) {
        this.days = days;
        return this;
    }

    public int getDays() {
        return get(1, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        // Days above 255 keep only their low byte; for example, 300 is sent as 44.
        _sendData = new byte[]{(byte) index, (byte) (set ? 1 : 0), (byte) days};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetSetSelfDischargeDays.value(), callback);
    }
}
