package dji.sdk.flightcontroller;

/** The flight controller of the Phantom 4 series. */
public class P4FlightController extends ControlModeFlightController {
}
