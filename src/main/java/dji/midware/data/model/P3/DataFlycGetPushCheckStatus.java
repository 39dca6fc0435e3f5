/*
 * Reports the self-check push as fault flags read from its first two bytes. Each getter names one
 * bit and reads it through flag from the latest push held by the shared instance. Only bits 0 to
 * 14 have getters.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's self-check push: bytes 0-1 fault bits, from bit 0 in the order of the getters.
 */
public class DataFlycGetPushCheckStatus extends DataBase {
    private static final DataFlycGetPushCheckStatus instance = new DataFlycGetPushCheckStatus();

    public static DataFlycGetPushCheckStatus getInstance() {
        return instance;
    }

    public boolean getIMUAdvanceCaliStatus() {
        return flag(0);
    }

    public boolean getIMUBasicCaliStatus() {
        return flag(1);
    }

    public boolean getVersionStatus() {
        return flag(2);
    }

    public boolean getIMUHorizontalCaliStatus() {
        return flag(3);
    }

    public boolean getIMUDirectionStatus() {
        return flag(4);
    }

    public boolean getIMUInitStatus() {
        return flag(5);
    }

    public boolean getPressInitStatus() {
        return flag(6);
    }

    public boolean getAccDataStatus() {
        return flag(7);
    }

    public boolean getGyroscopeStatus() {
        return flag(8);
    }

    public boolean getPressDataStatus() {
        return flag(9);
    }

    public boolean getAircraftAttiStatus() {
        return flag(10);
    }

    public boolean getIMUDataStatus() {
        return flag(11);
    }

    public boolean getDataLoggerStatus() {
        return flag(12);
    }

    public boolean getLastIMUAdvanceCaliStatus() {
        return flag(13);
    }

    public boolean getLastIMUBasicCaliStatus() {
        return flag(14);
    }

    private boolean flag(int bit) {
        // Reads bytes 0-1 as one integer, shifts it right by the bit and keeps the lowest bit; a
        // value of 0x0101 gives true for bits 0 and 8 (IMU advance calibration and gyroscope) and
        // false for the rest.
        return (get(0, 2, Integer.class) >> bit & 1) == 1;
    }

    @Override
    protected void doPack() {
    }
}
