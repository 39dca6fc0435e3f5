/*
 * onSuccess receives the value as a plain Object the caller must cast; onFailure receives the
 * error.
 */
package dji.keysdk.callback;

import dji.common.error.DJIError;

/** The result of KeyManager.getValue. */
public interface GetCallback {
    void onSuccess(Object value);

    void onFailure(DJIError error);
}
