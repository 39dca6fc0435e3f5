/*
 * Two constants, with no number mapping defined.
 */
package dji.common.flightcontroller.virtualstick;

/** How virtual-stick yaw data is read: an angle or an angular velocity. */
public enum YawControlMode {
    ANGLE, ANGULAR_VELOCITY
}
