/*
 * Maps by position: 0 DISABLED, 1 ENABLED. 2, like any out-of-range number, gives UNKNOWN, so the
 * order of the constants must not change.
 */
package dji.common.flightcontroller;

/** Whether the virtual sticks steer the gimbal together with the aircraft. */
public enum ControlGimbalBehavior {
    DISABLED, ENABLED, UNKNOWN;

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static ControlGimbalBehavior find(int value) {
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
