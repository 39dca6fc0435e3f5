/*
 * Positions are the reported numbers, START_AUTO 0 through EXIT 4. find gives OTHER for 5 and
 * above or for negatives, and OTHER.value() is 5.
 */
package dji.common.flightcontroller;

/** The state of the Draw mission, by the number the vision system reports. */
public enum DJIVisionDrawStatus {
    START_AUTO, START_MANUAL, EXECUTING, EXIT_FAILED, EXIT, OTHER;

    public int value() {
        return ordinal();
    }

    /** The constant of this value; OTHER for a value it does not know. */
    public static DJIVisionDrawStatus find(int value) {
        return value >= 0 && value < values().length ? values()[value] : OTHER;
    }
}
