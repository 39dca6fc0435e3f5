/*
 * Groups three callback shapes: one that signals only an error, one that carries a single result
 * value and one that carries two; the latter two have separate success and failure methods.
 */
package dji.common.util;

import dji.common.error.DJIError;

/** The callbacks through which the SDK reports the end of an asynchronous call to an app. */
public class CommonCallbacks {

    public interface CompletionCallback<T extends DJIError> {
        /** The error is null on success. */
        void onResult(T error);
    }

    public interface CompletionCallbackWith<T> {
        void onSuccess(T value);

        void onFailure(DJIError error);
    }

    public interface CompletionCallbackWithTwoParam<X, Y> {
        void onSuccess(X first, Y second);

        void onFailure(DJIError error);
    }
}
