/*
 * onSuccess confirms the value was applied; onFailure carries the DJIError.
 */
package dji.keysdk.callback;

import dji.common.error.DJIError;

/** The result of KeyManager.setValue. */
public interface SetCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
