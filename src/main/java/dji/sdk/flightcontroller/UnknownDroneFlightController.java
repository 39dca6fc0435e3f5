package dji.sdk.flightcontroller;

/** The flight controller of an aircraft the SDK does not know. */
public class UnknownDroneFlightController extends ControlModeFlightController {
}
