/*
 * Converts the vision landing-protection number to a constant and back, by declaration order.
 */
package dji.common.flightcontroller;

/** The state of landing protection, by the ground check the vision system reports. */
public enum VisionLandingProtectionState {
    NONE, ANALYZING, ANALYSIS_FAILED, SAFE_TO_LAND, NOT_SAFE_TO_LAND, UNKNOWN;

    /**
     * The number is the ordinal, so reordering the constants changes what every number means.
     */
    public int value() {
        return ordinal();
    }

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static VisionLandingProtectionState find(int value) {
        // Example: find(3) gives SAFE_TO_LAND, while 6 or -1 give UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
