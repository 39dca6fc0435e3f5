/*
 * Gives the upload calls their own callback type, with exactly the two RequestCallback methods.
 */
package dji.internal.network;

import dji.internal.network.callback.RequestCallback;

/**
 * Callbacks of the uploads to the SDK's server.
 */
public class UploadCallbacks {

    public interface UploadCallback extends RequestCallback {
    }
}
