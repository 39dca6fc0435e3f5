package dji.common.flightcontroller;

/** Which way the sticks steer: by the aircraft's heading, a locked course or the home point. */
public enum FlightOrientationMode {
    AIRCRAFT_HEADING, COURSE_LOCK, HOME_LOCK
}
