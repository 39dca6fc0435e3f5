/*
 * Moves callbacks onto the main thread. Each helper skips a null callback and hands a lambda to
 * runOnMainThread, which runs it inline when already on the main looper and otherwise posts it to
 * one shared main-looper Handler. The named aliases only forward to the three invoke helpers, so
 * all behaviour lives in those helpers.
 */
package dji.internal.util;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Runs work and delivers callbacks on the main thread. The files call its four operations under several names:
 * run (post, runOnMainThread), completion (invokeCompletion, notifyCompletion, deliverCompletion, postResult,
 * invokeCallback, invoke), success (invokeSuccess, notifySuccess, deliverResult, invoke) and failure (invokeFailure,
 * notifyFailure, deliverError, postError, invoke). Null callbacks are skipped.
 */
public final class MainThreadRunner {

    /**
     * Bound to the main looper when the class loads, so it can be used from any thread, including
     * threads without a looper of their own.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the callback runs before this call returns. From any other thread it
        // runs later, after work already queued, so callers must not assume it has run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void invokeCompletion(final CommonCallbacks.CompletionCallback callback, final DJIError error) {
        // A null error is how success is reported; the set and action callbacks in Util pass null
        // on success.
        if (callback != null) {
            runOnMainThread(() -> callback.onResult(error));
        }
    }

    public static <T> void invokeSuccess(final CommonCallbacks.CompletionCallbackWith<T> callback, final T value) {
        if (callback != null) {
            // The value is captured by reference when the call is made, so a mutable value changed
            // before the post runs is delivered in its changed state.
            runOnMainThread(() -> callback.onSuccess(value));
        }
    }

    public static void invokeFailure(final CommonCallbacks.CompletionCallbackWith<?> callback, final DJIError error) {
        if (callback != null) {
            runOnMainThread(() -> callback.onFailure(error));
        }
    }

    public static void post(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void notifyCompletion(CommonCallbacks.CompletionCallback callback, DJIError error) {
        invokeCompletion(callback, error);
    }

    public static void deliverCompletion(CommonCallbacks.CompletionCallback callback, DJIError error) {
        invokeCompletion(callback, error);
    }

    public static void postResult(CommonCallbacks.CompletionCallback callback, DJIError error) {
        invokeCompletion(callback, error);
    }

    public static void invokeCallback(CommonCallbacks.CompletionCallback callback, DJIError error) {
        invokeCompletion(callback, error);
    }

    /**
     * Overloaded on the callback type: with a CompletionCallback, the second argument is the
     * completion error, and null means success.
     */
    public static void invoke(CommonCallbacks.CompletionCallback callback, DJIError error) {
        invokeCompletion(callback, error);
    }

    public static <T> void notifySuccess(CommonCallbacks.CompletionCallbackWith<T> callback, T value) {
        invokeSuccess(callback, value);
    }

    public static <T> void deliverResult(CommonCallbacks.CompletionCallbackWith<T> callback, T value) {
        invokeSuccess(callback, value);
    }

    public static <T> void invoke(CommonCallbacks.CompletionCallbackWith<T> callback, T value) {
        invokeSuccess(callback, value);
    }

    public static void notifyFailure(CommonCallbacks.CompletionCallbackWith<?> callback, DJIError error) {
        invokeFailure(callback, error);
    }

    public static void deliverError(CommonCallbacks.CompletionCallbackWith<?> callback, DJIError error) {
        invokeFailure(callback, error);
    }

    public static void postError(CommonCallbacks.CompletionCallbackWith<?> callback, DJIError error) {
        invokeFailure(callback, error);
    }

    public static void invoke(CommonCallbacks.CompletionCallbackWith<?> callback, DJIError error) {
        invokeFailure(callback, error);
    }
}
