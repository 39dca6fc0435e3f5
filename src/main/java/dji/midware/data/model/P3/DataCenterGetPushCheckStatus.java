/*
 * Decodes the centre board's self-check push from one shared instance; each of the three getters
 * tests one bit of a two-byte field through flag.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The central board's self-check push: bytes 0-1 fault bits of its links (battery, GPS, flight controller, from bit 0).
 */
public class DataCenterGetPushCheckStatus extends DataBase {
    private static final DataCenterGetPushCheckStatus instance = new DataCenterGetPushCheckStatus();

    public static DataCenterGetPushCheckStatus getInstance() {
        return instance;
    }

    public boolean getBatteryConnectStatus() {
        return flag(0);
    }

    public boolean getGpsConnectStatus() {
        return flag(1);
    }

    public boolean getMcConnectStatus() {
        return flag(2);
    }

    private boolean flag(int bit) {
        // Reads bytes 0-1 as one value, then shifts and masks it: a value of 5 (binary 101) gives
        // true for the battery and flight controller and false for GPS.
        return (get(0, 2, Integer.class) >> bit & 1) == 1;
    }

    @Override
    protected void doPack() {
    }
}
