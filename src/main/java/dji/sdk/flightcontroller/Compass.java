package dji.sdk.flightcontroller;

/** The aircraft's compass. */
public class Compass {
}
