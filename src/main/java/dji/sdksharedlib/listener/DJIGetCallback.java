/*
 * Callback for a read's result: on success the value arrives wrapped in a DJISDKCacheParamValue,
 * and on failure a DJIError arrives instead.
 */
package dji.sdksharedlib.listener;

import dji.common.error.DJIError;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/** The result of DJISDKCache.getValue. */
public interface DJIGetCallback {
    void onSuccess(DJISDKCacheParamValue value);

    void onFails(DJIError error);
}
