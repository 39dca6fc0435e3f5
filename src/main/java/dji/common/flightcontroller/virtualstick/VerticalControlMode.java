/*
 * Two constants, with no number mapping defined.
 */
package dji.common.flightcontroller.virtualstick;

/** How virtual-stick throttle data is read: a vertical velocity or an altitude. */
public enum VerticalControlMode {
    VELOCITY, POSITION
}
