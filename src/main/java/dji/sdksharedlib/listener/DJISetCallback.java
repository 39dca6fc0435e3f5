/*
 * Callback for a write's result: onSuccess carries no value, and onFails carries the DJIError.
 */
package dji.sdksharedlib.listener;

import dji.common.error.DJIError;

/** The result of DJISDKCache.setValue. */
public interface DJISetCallback {
    void onSuccess();

    void onFails(DJIError error);
}
