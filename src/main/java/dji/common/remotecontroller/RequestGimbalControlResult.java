/*
 * find gives AGREE for 0, DENY for 1 and UNKNOWN for every other number.
 */
package dji.common.remotecontroller;

/** The master's answer to a slave's request for gimbal control. */
public enum RequestGimbalControlResult {
    AGREE, DENY, UNKNOWN;

    public static RequestGimbalControlResult find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
