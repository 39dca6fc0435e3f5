/*
 * The device number is the constant's position, 0 NONE through 5 FINAL_LANDING, and value()
 * returns it.
 */
package dji.common.flightcontroller;

/** The state of the advanced (vision-guided) go-home, by the number the vision system reports. */
public enum AdvancedGoHomeState {
    NONE, TURNING_ON_LIGHTS, DETECTING, FIRST_TRAVEL, SECOND_TRAVEL, FINAL_LANDING;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; NONE for a value it does not know. */
    public static AdvancedGoHomeState find(int value) {
        // 6 or a negative falls back to NONE, which cannot be told apart from a real 0.
        return value >= 0 && value < values().length ? values()[value] : NONE;
    }
}
