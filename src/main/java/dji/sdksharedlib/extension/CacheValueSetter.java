/*
 * Turns a component name and parameter name into a cache key through KeyHelper, then hands that
 * key to DJISDKCache to read the held value, fetch it, set it or listen to it. The sync getters
 * return whatever the cache holds right now. The async reads and sets report through the callback.
 * The to* helpers turn the untyped values into primitives with fixed fallbacks, so callers can use
 * them without casts or null checks.
 */
package dji.sdksharedlib.extension;

import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/**
 * Short forms of DJISDKCache calls for one component's keys (index 0 unless given), and
 * conversions of the values read. A name that does not name its component serves the one
 * component its callers use.
 */
public class CacheValueSetter {

    /** The value held now, or null. */
    public static Object getValue(DJISDKCacheKey key) {
        // getAvailableValue can return null when nothing is held for the key. That null passes
        // through as a null result rather than being unwrapped.
        DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(key);
        return value == null ? null : value.getData();
    }

    public static Object getProductValue(String paramKey) {
        return getValue(KeyHelper.getProductKey(paramKey));
    }

    public static Object getBatteryValue(String paramKey) {
        return getValue(KeyHelper.getBatteryKey(paramKey));
    }

    public static Object getBatteryValue(String paramKey, int index) {
        return getValue(KeyHelper.getBatteryKey(index, paramKey));
    }

    public static Object getFlightControllerValue(String paramKey) {
        return getValue(KeyHelper.getFlightControllerKey(paramKey));
    }

    public static Object getRemoteControllerValue(String paramKey) {
        return getValue(KeyHelper.getRemoteControllerKey(paramKey));
    }

    /** A value of the Lightbridge link of the air link. */
    public static Object getAirLinkValue(String paramKey) {
        // Addresses AirLink index 0, LightbridgeLink sub-index 0, not the AirLink abstraction
        // itself.
        return getValue(KeyHelper.getLightbridgeLinkKey(0, 0, paramKey));
    }

    /** A value of camera 0. */
    public static Object getCacheValue(String paramKey) {
        return getValue(KeyHelper.getCameraKey(paramKey));
    }

    /** Reads a remote-controller value. */
    public static void getValueAsync(String paramKey, DJIGetCallback callback) {
        // Despite the general name, this always reads the RemoteController 0 key.
        DJISDKCache.getInstance().getValue(KeyHelper.getRemoteControllerKey(paramKey), callback);
    }

    /** Reads a flight-controller value (the aircraft's serial numbers). */
    public static void fetchValue(String paramKey, DJIGetCallback callback) {
        DJISDKCache.getInstance().getValue(KeyHelper.getFlightControllerKey(paramKey), callback);
    }

    /**
     * fetchSerialNumber and fetchHashValue only forward to fetchValue, so both read the
     * FlightController 0 key named by paramKey.
     */
    public static void fetchSerialNumber(String paramKey, DJIGetCallback callback) {
        fetchValue(paramKey, callback);
    }

    public static void fetchHashValue(String paramKey, DJIGetCallback callback) {
        fetchValue(paramKey, callback);
    }

    public static void setBatteryValue(String paramKey, Object value, DJISetCallback callback) {
        DJISDKCache.getInstance().setValue(KeyHelper.getBatteryKey(paramKey), value, callback);
    }

    public static void setFlightControllerValue(String paramKey, Object value, DJISetCallback callback) {
        DJISDKCache.getInstance().setValue(KeyHelper.getFlightControllerKey(paramKey), value, callback);
    }

    /** Listens to a battery value. */
    public static void startListening(DJIParamAccessListener listener, String paramKey) {
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getBatteryKey(paramKey), listener, false);
    }

    /** Listens to remote-controller values. */
    public static void addListener(DJIParamAccessListener listener, String... paramKeys) {
        // Registers the same listener once per key; an empty paramKeys registers nothing.
        for (String paramKey : paramKeys) {
            DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getRemoteControllerKey(paramKey), listener, false);
        }
    }

    /** Listens to values of camera 0. */
    public static void addValueListener(DJIParamAccessListener listener, String... paramKeys) {
        addCameraListener(listener, 0, paramKeys);
    }

    public static void addCameraListener(DJIParamAccessListener listener, int index, String... paramKeys) {
        for (String paramKey : paramKeys) {
            // Uses the same "Camera" component name as KeyHelper.getCameraKey, so index 0 gives
            // the same keys as that method.
            DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.get("Camera", index, paramKey), listener, false);
        }
    }

    public static void removeListener(DJIParamAccessListener listener) {
        DJISDKCache.getInstance().stopListening(listener);
    }

    public static int toInt(Object value) {
        // Anything that is not a Number, null included, gives 0. A Double 3.7 gives 3 because
        // intValue truncates.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static float toFloat(Object value) {
        // Non-numbers and null give 0f.
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static boolean toBoolean(Object value) {
        // Only a Boolean true gives true; null, other types and false give false.
        return value instanceof Boolean && (Boolean) value;
    }

    public static boolean asBoolean(Object value) {
        return toBoolean(value);
    }
}
