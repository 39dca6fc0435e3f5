/*
 * Decodes the vision avoidance push held in one shared instance. Three flags share byte 0 and are
 * read through bit, and the alert level is byte 1 as it stands.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's avoidance push. Byte 0, bit 0: braking; bit 1: the vision sensors work; bit 2: front avoidance works. Byte 1: the front alert level.
 */
public class DataEyeGetPushAvoidanceParam extends DataBase {
    private static final DataEyeGetPushAvoidanceParam instance = new DataEyeGetPushAvoidanceParam();

    public static DataEyeGetPushAvoidanceParam getInstance() {
        return instance;
    }

    private boolean bit(int bit) {
        // Shifts byte 0 and masks the low bit: a byte of 5 (binary 101) means braking and front
        // avoidance working, but vision sensors not working.
        return (get(0, 1, Integer.class) >> bit & 1) == 1;
    }

    public boolean isBraking() {
        return bit(0);
    }

    public boolean isVisualSensorWorking() {
        return bit(1);
    }

    public boolean isAvoidFrontWork() {
        return bit(2);
    }

    public int getAvoidFrontAlertLevel() {
        return get(1, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
