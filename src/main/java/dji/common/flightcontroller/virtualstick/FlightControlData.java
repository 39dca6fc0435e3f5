package dji.common.flightcontroller.virtualstick;

/** One virtual-stick command: pitch, roll, yaw and vertical throttle, read per the control modes. */
public class FlightControlData {
}
