package dji.sdk.flightcontroller;

/** The flight controller of an A3 or N3. */
public class A3FlightController extends ControlModeFlightController {
}
