/*
 * Two constants, with no number mapping defined.
 */
package dji.common.flightcontroller.virtualstick;

/** How virtual-stick roll and pitch data are read: angles or velocities. */
public enum RollPitchControlMode {
    ANGLE, VELOCITY
}
