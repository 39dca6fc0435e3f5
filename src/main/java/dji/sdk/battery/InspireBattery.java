package dji.sdk.battery;

/** The battery of the Inspire and Matrice 100. */
public class InspireBattery extends AircraftBattery {
}
