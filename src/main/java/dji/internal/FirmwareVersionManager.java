/*
 * Eager singleton that keeps no state of its own: each getVersion call reads the flight
 * controller's cached FirmwareVersion value afresh.
 */
package dji.internal;

import dji.sdksharedlib.extension.CacheValueSetter;

/**
 * The firmware version of the connected aircraft's flight controller ("03.01.00.00"), which the flight
 * controller reads when it is set up.
 */
public class FirmwareVersionManager {
    private static final FirmwareVersionManager instance = new FirmwareVersionManager();

    public static FirmwareVersionManager getInstance() {
        return instance;
    }

    /** The version, or null until the aircraft has reported it. */
    public String getVersion() {
        // Cast straight to String, so the cached value must be a String or null.
        return (String) CacheValueSetter.getFlightControllerValue("FirmwareVersion");
    }
}
