/*
 * Callback for an action's result: onSuccess carries no value, and onFails carries the DJIError
 * that stopped the action.
 */
package dji.sdksharedlib.listener;

import dji.common.error.DJIError;

/** The result of DJISDKCache.performAction. */
public interface DJIActionCallback {
    void onSuccess();

    void onFails(DJIError error);
}
