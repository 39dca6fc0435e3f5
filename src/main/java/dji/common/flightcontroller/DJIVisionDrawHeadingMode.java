/*
 * Numbers are positions: FREE 0, FORWARD 1, OTHER 2. find sends anything else, such as 7 or -1, to
 * OTHER, so reordering the constants breaks the mapping.
 */
package dji.common.flightcontroller;

/** The aircraft's heading during Draw; values are the vision system's (DataSingleVisualParam.DrawHeading). */
public enum DJIVisionDrawHeadingMode {
    FREE, FORWARD, OTHER;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; OTHER for a value it does not know. */
    public static DJIVisionDrawHeadingMode find(int value) {
        return value >= 0 && value < values().length ? values()[value] : OTHER;
    }
}
