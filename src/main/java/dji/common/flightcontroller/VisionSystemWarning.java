/*
 * Converts the vision warning number to a constant and back, by declaration order.
 */
package dji.common.flightcontroller;

/** The vision system's obstacle warning level. */
public enum VisionSystemWarning {
    INVALID, SAFE, DANGEROUS, UNKNOWN;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static VisionSystemWarning find(int value) {
        // Example: find(2) gives DANGEROUS, while find(9) gives UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
