/*
 * Listener for changes to the keys it watches; each call names the key and passes both the value
 * it had and the one it holds now.
 */
package dji.sdksharedlib.listener;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/** Told when the value of a key it listens to changes in DJISDKCache. */
public interface DJIParamAccessListener {
    void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newValue);
}
