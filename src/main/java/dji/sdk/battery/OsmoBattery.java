package dji.sdk.battery;

/** The battery of a handheld product. */
public class OsmoBattery extends AircraftBattery {
}
