/*
 * Axis codes are declaration positions: value() and find convert both ways, and find turns
 * out-of-range numbers into UNKNOWN.
 */
package dji.common.remotecontroller;

/** The gimbal axis the left wheel turns. */
public enum GimbalAxis {
    PITCH, ROLL, YAW, UNKNOWN;

    public int value() {
        return ordinal();
    }

    public static GimbalAxis find(int value) {
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
