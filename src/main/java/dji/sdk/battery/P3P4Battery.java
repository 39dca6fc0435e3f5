package dji.sdk.battery;

/** The battery of the Phantom 3 and Phantom 4 families. */
public class P3P4Battery extends AircraftBattery {
}
