/*
 * Exposes the obstacle-avoidance push as one flag per bit of its first byte. The shared instance
 * holds the latest push, and every getter reads from it.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's obstacle-avoidance push. Byte 0, bit 0: avoidance on; bit 1: the user's avoidance on; bit 2: avoidance on the way home; bit 3: braking for an obstacle; bit 4: climbing limited by an obstacle above.
 */
public class DataFlycGetPushAvoidParam extends DataBase {
    private static final DataFlycGetPushAvoidParam instance = new DataFlycGetPushAvoidParam();

    public static DataFlycGetPushAvoidParam getInstance() {
        return instance;
    }

    private boolean bit(int bit) {
        // Shifts the byte right by the bit and masks the lowest bit, so a byte of 0x05 reports
        // bits 0 and 2 set and the rest clear.
        return (get(0, 1, Integer.class) >> bit & 1) == 1;
    }

    public boolean isAvoidObstacleEnable() {
        return bit(0);
    }

    public boolean isUserAvoidEnable() {
        return bit(1);
    }

    public boolean gohomeAvoidEnable() {
        return bit(2);
    }

    public boolean isAvoidOvershotAct() {
        return bit(3);
    }

    public boolean roofLimitWorkFlag() {
        return bit(4);
    }

    @Override
    protected void doPack() {
    }
}
