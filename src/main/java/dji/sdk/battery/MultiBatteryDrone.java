/*
 * Differs from AircraftBattery only by answering true to supportsAggregation.
 */
package dji.sdk.battery;

/** One of the two batteries of an aircraft that flies with a pair; the pair is aggregated. */
public class MultiBatteryDrone extends AircraftBattery {

    @Override
    protected boolean supportsAggregation() {
        return true;
    }
}
