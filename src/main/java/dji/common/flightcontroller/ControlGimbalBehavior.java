package dji.common.flightcontroller;

/** Whether the virtual sticks steer the gimbal together with the aircraft. */
public enum ControlGimbalBehavior {
    DISABLED, ENABLED, UNKNOWN
}
