/*
 * Translates the IMU calibration number to a constant and back, by declaration order.
 */
package dji.common.flightcontroller.imu;

/** The state of an IMU calibration, by the number the flight controller reports. */
public enum CalibrationState {
    NONE, CALIBRATING, SUCCESSFUL, FAILED, UNKNOWN;

    /**
     * The ordinal is the reported number, so reordering constants changes their meaning.
     */
    public int value() {
        return ordinal();
    }

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static CalibrationState find(int value) {
        // Example: find(2) gives SUCCESSFUL, while find(7) gives UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
