package dji.sdk.flightcontroller;

/** The landing gear of an aircraft whose gear moves. */
public class LandingGear {
}
