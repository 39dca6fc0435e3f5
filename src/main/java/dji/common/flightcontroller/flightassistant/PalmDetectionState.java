/*
 * Translates the palm-detection number to a constant and back, by declaration order.
 */
package dji.common.flightcontroller.flightassistant;

/** The state of palm detection, by the number the vision system reports. */
public enum PalmDetectionState {
    NONE, DETECTING, DETECTED, UNKNOWN;

    /**
     * The ordinal is the reported number, so NONE is 0 and DETECTED is 2.
     */
    public int value() {
        return ordinal();
    }

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static PalmDetectionState find(int value) {
        // Example: find(2) gives DETECTED, while 4 or higher gives UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
