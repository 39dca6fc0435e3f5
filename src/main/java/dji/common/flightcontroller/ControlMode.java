/*
 * value() and find are inverse by position: SMART is 0 and MANUAL is 1.
 */
package dji.common.flightcontroller;

/** How the flight controller takes the sticks: assisted (SMART) or MANUAL. */
public enum ControlMode {
    SMART, MANUAL, UNKNOWN;

    public int value() {
        return ordinal();
    }

    /** The mode of this value; UNKNOWN for a value it does not know. */
    public static ControlMode find(int value) {
        // 2 gives UNKNOWN, as do 3 and negatives, so find(UNKNOWN.value()) returns UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
