/*
 * Thread-safe map from cache key to value, shared with the abstractions when they are set up.
 */
package dji.sdksharedlib.store;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The values of DJISDKCache by key; abstractions receive it when they are set up. */
public class DataStore {

    private final Map<DJISDKCacheKey, DJISDKCacheParamValue> values = new ConcurrentHashMap<>();

    public DJISDKCacheParamValue get(DJISDKCacheKey key) {
        // A null key returns null at once, because a ConcurrentHashMap lookup would throw on it.
        return key == null ? null : values.get(key);
    }

    /** Stores the value and returns the one it replaced. */
    public DJISDKCacheParamValue put(DJISDKCacheKey key, DJISDKCacheParamValue value) {
        // A ConcurrentHashMap rejects null values, so storing null removes the entry and returns
        // the value it removed.
        return value == null ? values.remove(key) : values.put(key, value);
    }

    public void clear() {
        values.clear();
    }
}
