/*
 * Reads the centre board's battery push from one shared instance; each getter takes its offset and
 * width from the layout. One-byte fields sit at offsets 0, 9 and 14, and two-byte fields at 1, 3,
 * 5, 7, 10 and 12. The offsets follow one another, so widening one field moves every later one.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The centre board's push of the battery's state. Push: [relative capacity % (1), full capacity mAh (2),
 * current capacity mAh (2), voltage mV (2), current mA (2, signed), life % (1), temperature 0.1 K (2),
 * discharge count (2), charging (1)].
 */
public class DataCenterGetPushBatteryCommon extends DataBase {
    private static final DataCenterGetPushBatteryCommon instance = new DataCenterGetPushBatteryCommon();

    public static DataCenterGetPushBatteryCommon getInstance() {
        return instance;
    }

    public int getRelativeCapacity() {
        return get(0, 1, Integer.class);
    }

    public int getFullCapacity() {
        return get(1, 2, Integer.class);
    }

    public int getCurrentCapacity() {
        return get(3, 2, Integer.class);
    }

    public int getCurrentPV() {
        return get(5, 2, Integer.class);
    }

    public int getCurrent() {
        return get(7, 2, Integer.class);
    }

    public int getLife() {
        return get(9, 1, Integer.class);
    }

    public int getTemperature() {
        // The value is in tenths of a kelvin: 2981 means 298.1 K, about 25 °C.
        return get(10, 2, Integer.class);
    }

    public int getLoopNum() {
        return get(12, 2, Integer.class);
    }

    public boolean isBatteryOnCharge() {
        // Only a byte of exactly 1 counts as charging, so 2 reads as false.
        return get(14, 1, Integer.class) == 1;
    }

    @Override
    protected void doPack() {
    }
}
