/*
 * Converts stick target numbers to constants by ordinal.
 */
package dji.common.remotecontroller;

/** What a stick axis moves the aircraft by. */
public enum AircraftStickMappingTarget {
    NONE, THROTTLE, YAW, PITCH, ROLL;

    public int value() {
        return ordinal();
    }

    public static AircraftStickMappingTarget find(int value) {
        // The test starts at 1, but 0 still yields NONE through the fallback. Example: find(4)
        // gives ROLL.
        return value > 0 && value < values().length ? values()[value] : NONE;
    }
}
