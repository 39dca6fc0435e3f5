/*
 * onSuccess reports a finished action; onFailure carries the DJIError describing the failure.
 */
package dji.keysdk.callback;

import dji.common.error.DJIError;

/** The result of KeyManager.performAction. */
public interface ActionCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
