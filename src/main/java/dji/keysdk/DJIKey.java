/*
 * Wraps one cache key, fixed when the key is built. Subclasses supply the key, and toString prints
 * it, or "null" when none was given.
 */
package dji.keysdk;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

/** A key for KeyManager: names one parameter of a component through its cache key. */
public abstract class DJIKey {

    private final DJISDKCacheKey cacheKey;

    protected DJIKey(DJISDKCacheKey cacheKey) {
        this.cacheKey = cacheKey;
    }

    public DJISDKCacheKey getCacheKey() {
        return cacheKey;
    }

    @Override
    public String toString() {
        return String.valueOf(cacheKey);
    }
}
