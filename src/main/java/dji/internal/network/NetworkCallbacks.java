/*
 * Gives the real-name server calls their own callback type, with exactly the two RequestCallback
 * methods.
 */
package dji.internal.network;

import dji.internal.network.callback.RequestCallback;

/**
 * Callbacks of the real-name server requests.
 */
public class NetworkCallbacks {

    public interface ResultCallback extends RequestCallback {
    }
}
