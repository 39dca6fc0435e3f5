/*
 * Positions are the numbers: FRONT 0, LEFT 1, RIGHT 2, BACK 3. find turns 4, anything larger and
 * negatives into OTHER, whose value() is 4.
 */
package dji.common.flightcontroller;

/** The aircraft's heading while tracking; values are the vision system's (DataSingleVisualParam.TrackHeading). */
public enum DJIVisionTrackHeadingMode {
    FRONT, LEFT, RIGHT, BACK, OTHER;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; OTHER for a value it does not know. */
    public static DJIVisionTrackHeadingMode find(int value) {
        return value >= 0 && value < values().length ? values()[value] : OTHER;
    }
}
