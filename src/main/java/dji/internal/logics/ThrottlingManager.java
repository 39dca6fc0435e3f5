/*
 * Holds the latest feature flags under the instance lock; every method is synchronized, so a flag
 * change is seen by the next check on any thread.
 */
package dji.internal.logics;

import dji.internal.network.DJIFeatureFlags;

/**
 * Keeps the server's feature flags that limit the SDK's traffic; until flags arrive (or after destroy) the
 * defaults apply.
 */
public class ThrottlingManager {

    private static final ThrottlingManager instance = new ThrottlingManager();

    private DJIFeatureFlags flags;

    public static ThrottlingManager getInstance() {
        return instance;
    }

    public synchronized void initWithFeatureFlags(DJIFeatureFlags featureFlags) {
        flags = featureFlags;
    }

    /** Whether the SDK may use the network, by the flags. */
    public synchronized boolean isNetworkingEnabled() {
        // No flags yet means networking is allowed; otherwise the flags decide.
        return flags == null || flags.isNetworkingEnabled();
    }

    public synchronized void destroy() {
        flags = null;
    }
}
