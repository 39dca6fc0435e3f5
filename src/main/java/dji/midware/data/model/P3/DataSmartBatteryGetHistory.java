/*
 * Requests one battery's warning history through the shared instance. The reply is unpacked into
 * an array of 8-byte records, sized by the count that follows the battery index.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdSmartBattery;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * A battery's warning history. Request: [index]. Reply: [index, record count n, n records (8 each)].
 */
public class DataSmartBatteryGetHistory extends DataBase implements DataRequest {
    private static final DataSmartBatteryGetHistory instance = new DataSmartBatteryGetHistory();
    private int index;

    public static DataSmartBatteryGetHistory getInstance() {
        return instance;
    }

    public DataSmartBatteryGetHistory setIndex(int index) {
        this.index = index;
        return this;
    }

    public long[] getHistory() {
        // Record i starts at 2 + 8i: with a count of 3, the records sit at offsets 2, 10 and 18. A
        // count of 0 gives an empty array.
        long[] history = new long[get(1, 1, Integer.class)];
        for (int i = 0; i < history.length; i++) {
            history[i] = get(2 + 8 * i, 8, Long.class);
        }
        return history;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) index};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.BATTERY, CmdSet.SMARTBATTERY, CmdIdSmartBattery.CmdIdType.GetHistory.value(), callback);
    }
}
