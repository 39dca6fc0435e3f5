/*
 * Builds DJISDKCacheKey values for the component names that HardwareConnectionManager registers
 * abstractions under. Plain keys go through DJISDKCacheKey.create with index 0 unless given. Keys
 * with a sub-component go through the builder.
 */
package dji.sdksharedlib.extension;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

/** Builds cache keys for the components by name. */
public class KeyHelper {

    /**
     * Only static members, so instances are never needed.
     */
    private KeyHelper() {
    }

    public static DJISDKCacheKey get(String component, int index, String paramKey) {
        // The component string must match the name an abstraction was registered under, or the key
        // reaches no abstraction.
        return DJISDKCacheKey.create(component, index, paramKey);
    }

    public static DJISDKCacheKey getProductKey(String paramKey) {
        return get("Product", 0, paramKey);
    }

    public static DJISDKCacheKey getBatteryKey(String paramKey) {
        return get("Battery", 0, paramKey);
    }

    public static DJISDKCacheKey getBatteryKey(int index, String paramKey) {
        return get("Battery", index, paramKey);
    }

    public static DJISDKCacheKey getCameraKey(String paramKey) {
        return get("Camera", 0, paramKey);
    }

    public static DJISDKCacheKey getGimbalKey(String paramKey) {
        return get("Gimbal", 0, paramKey);
    }

    public static DJISDKCacheKey getFlightControllerKey(String paramKey) {
        return get("FlightController", 0, paramKey);
    }

    public static DJISDKCacheKey getRemoteControllerKey(String paramKey) {
        return get("RemoteController", 0, paramKey);
    }

    public static DJISDKCacheKey getAirLinkKey(String paramKey) {
        // Has no sub-component, so it addresses the AirLink abstraction registered at index 0, not
        // its WiFi or Lightbridge links.
        return get("AirLink", 0, paramKey);
    }

    /** The assistant is a sub-component of flight controller 0. */
    public static DJISDKCacheKey getIntelligentFlightAssistantKey(String paramKey) {
        return subKey("FlightController", 0, "IntelligentFlightAssistant", 0, paramKey);
    }

    public static DJISDKCacheKey getWiFiAirLinkKey(int index, int subIndex, String paramKey) {
        return subKey("AirLink", index, "WiFiLink", subIndex, paramKey);
    }

    public static DJISDKCacheKey getLightbridgeLinkKey(int index, int subIndex, String paramKey) {
        return subKey("AirLink", index, "LightbridgeLink", subIndex, paramKey);
    }

    public static DJISDKCacheKey getOcuSyncLinkKey(int index, int subIndex, String paramKey) {
        return subKey("AirLink", index, "OcuSyncLink", subIndex, paramKey);
    }

    private static DJISDKCacheKey subKey(String component, int index, String sub, int subIndex, String paramKey) {
        // The builder is used so the sub-component name and its index go into the key along with
        // component, index and parameter.
        return new DJISDKCacheKey.Builder().component(component).index(index).subComponent(sub)
                .subComponentIndex(subIndex).paramKey(paramKey).build();
    }
}
