/*
 * Maps the IMU sensor status number to a constant by ordinal, from DISCONNECTED at 0 to LARGE_BIAS
 * at 8.
 */
package dji.common.flightcontroller.imu;

/** The state of an IMU sensor (gyroscope or accelerometer), by the number the flight controller reports. */
public enum SensorState {
    DISCONNECTED, CALIBRATING, CALIBRATION_FAILED, DATA_EXCEPTION, WARMING_UP, IN_MOTION, NORMAL_BIAS, MEDIUM_BIAS, LARGE_BIAS, UNKNOWN;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static SensorState find(int value) {
        // Any number outside 0 to 9 yields UNKNOWN, and 9 is UNKNOWN's own ordinal.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
