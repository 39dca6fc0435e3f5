/*
 * Add any new constant after ROLL, so the existing ordinals stay as they are.
 */
package dji.common.gimbal;

/** A gimbal axis. PITCH and YAW keep ordinals 0 and 1: the Ronin key groups add the ordinal to their offsets. */
public enum Axis {
    PITCH, YAW, ROLL
}
