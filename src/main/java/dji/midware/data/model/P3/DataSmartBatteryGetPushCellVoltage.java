/*
 * Requests a battery's cell voltages, optionally asking the battery to keep pushing them, and
 * decodes the reply or push. setIndex and setRequestPush fill the two request bytes. getVoltages
 * sizes its array from the count byte and reads a 2-byte value for each cell after it. Pushes land
 * in the shared instance, so readings taken from it reflect the latest push.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * The voltages of a battery's cells, read on request or pushed by the battery ({@link #getInstance()} holds
 * the last push). Request: [index, push wanted]. Reply and push: [index, cell count n, n voltages mV (2 each)].
 */
public class DataSmartBatteryGetPushCellVoltage extends DataBase implements DataRequest {
    private static final DataSmartBatteryGetPushCellVoltage instance = new DataSmartBatteryGetPushCellVoltage();
    private int index;
    private boolean requestPush;

    public static DataSmartBatteryGetPushCellVoltage getInstance() {
        return instance;
    }

    public DataSmartBatteryGetPushCellVoltage setIndex(int index) {
        this.index = index;
        return this;
    }

    public DataSmartBatteryGetPushCellVoltage setRequestPush(boolean requestPush) {
        this.requestPush = requestPush;
        return this;
    }

    public int[] getVoltages() {
        // Voltage i is at offset 2 + 2i: a six-cell battery fills offsets 2 to 13, and a count of
        // 0 gives an empty array.
        int[] voltages = new int[get(1, 1, Integer.class)];
        for (int i = 0; i < voltages.length; i++) {
            voltages[i] = get(2 + 2 * i, 2, Integer.class);
        }
        return voltages;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) index, (byte) (requestPush ? 1 : 0)};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetPushCellVoltage.value(), callback);
    }
}
