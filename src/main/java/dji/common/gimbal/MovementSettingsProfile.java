/*
 * Maps preset ids to profiles by an explicit value, not by ordinal, so UNKNOWN can carry 0xFF.
 */
package dji.common.gimbal;

/** The gimbal's preset movement profile; the value is the device's preset id. */
public enum MovementSettingsProfile {
    FAST(0), MEDIUM(1), SLOW(2), CUSTOM_1(3), CUSTOM_2(4), UNKNOWN(0xFF);

    private final int value;

    MovementSettingsProfile(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Searches the six constants in order. Example: find(3) gives CUSTOM_1, while an unlisted id
     * such as 5 falls through to UNKNOWN.
     */
    public static MovementSettingsProfile find(int value) {
        for (MovementSettingsProfile profile : values()) {
            if (profile.value == value) {
                return profile;
            }
        }
        return UNKNOWN;
    }
}
