/*
 * Eager singleton with no state of its own; each call looks the value up in the shared SDK cache
 * again.
 */
package dji.internal;

import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/**
 * The connected aircraft's flight-controller serial number, as its abstraction read it into the cache.
 */
public class SerialNumberProvider {
    private static final SerialNumberProvider INSTANCE = new SerialNumberProvider();

    public static SerialNumberProvider getInstance() {
        return INSTANCE;
    }

    /** The serial number, or null while it is not known. */
    public String getSerialNumber() {
        // Both a missing cache entry and an entry with null data give null; any other data is
        // turned into text with toString.
        DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getFlightControllerKey("SerialNumber"));
        return value == null || value.getData() == null ? null : value.getData().toString();
    }
}
