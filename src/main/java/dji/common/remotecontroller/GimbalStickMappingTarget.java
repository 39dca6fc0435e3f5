/*
 * find maps 1 to 3 to PITCH, ROLL and YAW; 0 and every other number give NONE.
 */
package dji.common.remotecontroller;

/** What a stick axis of a slave controller moves the gimbal by. */
public enum GimbalStickMappingTarget {
    NONE, PITCH, ROLL, YAW;

    public static GimbalStickMappingTarget find(int value) {
        return value > 0 && value < values().length ? values()[value] : NONE;
    }
}
