/*
 * Outcomes are kept in a fixed order so that a reply's result byte maps straight to a constant by
 * its position.
 */
package dji.midware.data.config.P3;

/** The result code of a midware request, as the device or the link reports it. */
public enum Ccode {
    SUCCEED,
    TIMEOUT,
    INVALID_PARAM,
    NOT_SUPPORT_CURRENT_STATE,
    CAMERA_CRITICAL_ERR,
    UNDEFINED;

    /** The code for the result byte of a reply; an unknown byte is UNDEFINED. */
    public static Ccode find(int value) {
        // For example, 0 gives SUCCEED and 1 gives TIMEOUT, while -1 and anything from 5 up give
        // UNDEFINED.
        return value >= 0 && value < values().length ? values()[value] : UNDEFINED;
    }
}
