/*
 * Translates the face-aware takeoff number to a constant and back, by declaration order.
 */
package dji.common.flightcontroller.flightassistant;

/** The state of taking off by face detection, by the number the vision system reports. */
public enum FaceAwareState {
    IDLE, DETECTING, SUCCEEDED, FAILED, UNKNOWN;

    /**
     * The ordinal is the reported number, so IDLE is 0 and FAILED is 3.
     */
    public int value() {
        return ordinal();
    }

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static FaceAwareState find(int value) {
        // find(4), or any larger or negative number, yields UNKNOWN.
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
