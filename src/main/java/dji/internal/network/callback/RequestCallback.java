/*
 * NetworkRequester.send calls exactly one of these two methods for each request it sends.
 */
package dji.internal.network.callback;

/**
 * The answer to a request to the SDK's server: the parsed reply, or a failure (no answer, or an error status).
 */
public interface RequestCallback {

    void onSuccess(Object object);

    void onFailure();
}
