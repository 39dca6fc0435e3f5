/*
 * Maps the device's number to a behavior by position.
 */
package dji.common.battery;

/** What the aircraft does when a cell's voltage falls below a threshold. */
public enum LowVoltageBehavior {
    LED_WARNING, GO_HOME, LANDING;

    /** The constant of this value; null for a value it does not know. */
    public static LowVoltageBehavior find(int value) {
        // 0 is LED_WARNING, 1 GO_HOME, 2 LANDING; 3 or a negative gives null, so callers must
        // check.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
