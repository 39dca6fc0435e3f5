/*
 * HEADLESS_FOLLOW is 0 through QUICK_MOVIE at 4, by position, and find turns anything else into
 * OTHER. A constant inserted before OTHER would change what 5 means.
 */
package dji.common.flightcontroller;

/** The tracking mode; values are the vision system's (DataSingleVisualParam.TrackingMode). */
public enum DJIVisionTrackMode {
    HEADLESS_FOLLOW, HEAD_LOCK, FIXED_ANGLE, WATCH_TARGET, QUICK_MOVIE, OTHER;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; OTHER for a value it does not know. */
    public static DJIVisionTrackMode find(int value) {
        return value >= 0 && value < values().length ? values()[value] : OTHER;
    }
}
