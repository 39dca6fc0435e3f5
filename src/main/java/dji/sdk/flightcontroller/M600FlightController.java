package dji.sdk.flightcontroller;

/** The flight controller of the M600. */
public class M600FlightController extends ControlModeFlightController {
}
