/*
 * Builds the cache-layer callbacks for set, action and get. Each one passes its result to the
 * app's CompletionCallback or CompletionCallbackWith through MainThreadRunner, so the app always
 * gets results on the main thread. The class also reads the SDK's string resources through
 * DJISDKManager's context.
 */
package dji.internal.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.concurrent.CountDownLatch;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/**
 * Cache callbacks that hand their result to an app callback on the main thread, and the SDK's string
 * resources by name.
 */
public class Util {

    public static DJISetCallback getDefaultSetCallback(final CommonCallbacks.CompletionCallback callback) {
        return new DJISetCallback() {
            @Override
            public void onSuccess() {
                // Success becomes a completion with a null error, the same call shape as a
                // failure, so the app tells the two apart only by the null.
                MainThreadRunner.invokeCompletion(callback, null);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeCompletion(callback, error);
            }
        };
    }

    public static DJIActionCallback getDefaultActionCallback(final CommonCallbacks.CompletionCallback callback) {
        return new DJIActionCallback() {
            @Override
            public void onSuccess() {
                MainThreadRunner.invokeCompletion(callback, null);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeCompletion(callback, error);
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static <T> DJIGetCallback getDefaultGetCallback(final CommonCallbacks.CompletionCallbackWith<T> callback) {
        return new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue value) {
                // A null cache value is delivered as a null success, not as a failure. The cast to
                // T is unchecked, so a value of another type fails only where the app uses it.
                MainThreadRunner.invokeSuccess(callback, value == null ? null : (T) value.getData());
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeFailure(callback, error);
            }
        };
    }

    /** The SDK's resources, or null before the SDK has a context. */
    public static Resources getResources() {
        Context context = DJISDKManager.getInstance().getContext();
        return context == null ? null : context.getResources();
    }

    /** The string resource of that name, or "" when there is none (or no context). */
    public static String getString(String resName) {
        Context context = DJISDKManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        // getIdentifier looks the name up in the context's package and returns 0 when no string
        // has that name; that 0 becomes the empty string.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * A countdown that accepts null, so callers holding an optional latch need no check.
     */
    public static void cdlCountDown(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }
}
