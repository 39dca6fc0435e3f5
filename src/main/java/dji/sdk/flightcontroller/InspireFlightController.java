package dji.sdk.flightcontroller;

/** The flight controller of the Inspire 1. */
public class InspireFlightController extends ControlModeFlightController {
}
