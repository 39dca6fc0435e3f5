/*
 * Names the three stick orientation modes and turns a device number into one by its ordinal.
 */
package dji.common.flightcontroller;

/** Which way the sticks steer: by the aircraft's heading, a locked course or the home point. */
public enum FlightOrientationMode {
    AIRCRAFT_HEADING, COURSE_LOCK, HOME_LOCK;

    /** The constant of this value; AIRCRAFT_HEADING for a value it does not know. */
    public static FlightOrientationMode find(int value) {
        // Example: find(1) gives COURSE_LOCK, while -1 or 3 fall back to AIRCRAFT_HEADING.
        return value >= 0 && value < values().length ? values()[value] : AIRCRAFT_HEADING;
    }
}
