package dji.sdk.battery;

/** The battery of a folding aircraft. */
public class FoldingDroneBattery extends AircraftBattery {
}
