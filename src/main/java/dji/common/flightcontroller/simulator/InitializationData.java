/*
 * Bundles the simulator's start settings into an object that cannot change. Other code can only
 * make one through createInstance, because the constructor is private.
 */
package dji.common.flightcontroller.simulator;

import dji.common.model.LocationCoordinate2D;

/** Where the simulated flight starts, how often the simulator reports (Hz) and how many satellites it simulates. */
public class InitializationData {
    /**
     * Holds the reference as given, so the getter returns that same LocationCoordinate2D object.
     */
    private final LocationCoordinate2D location;
    private final int updateFrequency;
    private final int satelliteCount;

    private InitializationData(LocationCoordinate2D location, int updateFrequency, int satelliteCount) {
        this.location = location;
        this.updateFrequency = updateFrequency;
        this.satelliteCount = satelliteCount;
    }

    /**
     * No argument is checked. A null location, a zero frequency or a negative satellite count is
     * stored as given.
     */
    public static InitializationData createInstance(LocationCoordinate2D location, int updateFrequency, int satelliteCount) {
        return new InitializationData(location, updateFrequency, satelliteCount);
    }

    public LocationCoordinate2D getLocation() {
        return location;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }
}
