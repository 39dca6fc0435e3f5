package dji.sdk.flightcontroller;

/** The flight controller of the Inspire 2. */
public class InspireTwoFlightController extends ControlModeFlightController {
}
