/*
 * Requests a battery's changing data, optionally asking for continued pushes, and decodes the
 * reply at fixed offsets. The two request bytes come from setIndex and setRequestPush. Each getter
 * reads one field at its own offset, and each offset follows from the widths of the fields before
 * it, starting at 1 after the index. Pushes land in the shared instance, so its getters show the
 * latest push.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * A battery's changing data, read on request or pushed by the battery ({@link #getInstance()} holds the
 * last push). Request: [index, push wanted]. Reply and push: [index, voltage mV (4), current mA (4, signed),
 * full capacity mAh (4), remaining capacity mAh (4), temperature 0.1 °C (2), relative capacity % (1),
 * status bits (8), heating state (1)].
 */
public class DataSmartBatteryGetPushDynamicData extends DataBase implements DataRequest {
    private static final DataSmartBatteryGetPushDynamicData instance = new DataSmartBatteryGetPushDynamicData();
    private int index;
    private boolean requestPush;

    public static DataSmartBatteryGetPushDynamicData getInstance() {
        return instance;
    }

    public DataSmartBatteryGetPushDynamicData setIndex(int index) {
        this.index = index;
        return this;
    }

    public DataSmartBatteryGetPushDynamicData setRequestPush(boolean requestPush) {
        this.requestPush = requestPush;
        return this;
    }

    public int getVoltage() {
        return get(1, 4, Integer.class);
    }

    public int getCurrent() {
        return get(5, 4, Integer.class);
    }

    public int getFullCapacity() {
        return get(9, 4, Integer.class);
    }

    public int getRemainCapacity() {
        return get(13, 4, Integer.class);
    }

    public int getTemperature() {
        // In tenths of a degree: a raw value of 253 means 25.3 °C.
        return get(17, 2, Integer.class);
    }

    public int getRelativeCapacityPercentage() {
        return get(19, 1, Integer.class);
    }

    public long getStatus() {
        // Offset 20 follows the percentage byte at 19, since 1 + 4×4 + 2 + 1 = 20. The status
        // field ends at 27, which puts the heat state at 28.
        return get(20, 8, Long.class);
    }

    public int getBatteryHeatState() {
        return get(28, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        // The second byte is 1 only after setRequestPush(true), and the flag stays set on the
        // shared instance for later requests.
        _sendData = new byte[]{(byte) index, (byte) (requestPush ? 1 : 0)};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushDynamicData.value(), callback);
    }
}
