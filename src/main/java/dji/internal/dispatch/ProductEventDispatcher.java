/*
 * Every notify or invoke method checks its listener for null, then wraps the call in a lambda
 * handed to post, which picks the thread from one shared flag; the lambda captures the arguments
 * given to the method.
 */
package dji.internal.dispatch;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Delivers the SDK's product events and results to the app: on Android's UI thread (the default), or on the
 * thread they happen on once {@link #setRunInUIThread} turned that off. Null listeners are skipped.
 */
public class ProductEventDispatcher {

    /**
     * Volatile so a change made on one thread is seen by the next post on any other thread; the
     * flag applies to all callbacks at once.
     */
    private static volatile boolean runInUIThread = true;

    public static void setRunInUIThread(boolean runInUIThread) {
        ProductEventDispatcher.runInUIThread = runInUIThread;
    }

    public static void post(Runnable runnable) {
        if (runInUIThread) {
            // The runnable is handed to MainThreadRunner for the main thread.
            MainThreadRunner.runOnMainThread(runnable);
        } else {
            // With the flag off the callback runs on the caller's thread before post returns, so a
            // slow or throwing callback affects the SDK code that raised the event.
            runnable.run();
        }
    }

    public static void notifyRegister(final DJISDKManager.SDKManagerCallback callback, final DJIError error) {
        // Checked before posting, so nothing is queued for a missing callback.
        if (callback != null) {
            post(() -> callback.onRegister(error));
        }
    }

    public static void notifyProductChange(final DJISDKManager.SDKManagerCallback callback,
                                           final BaseProduct oldProduct, final BaseProduct newProduct) {
        if (callback != null) {
            post(() -> callback.onProductChange(oldProduct, newProduct));
        }
    }

    public static void notifyComponentChange(final BaseProduct.BaseProductListener listener,
                                             final BaseProduct.ComponentKey key, final BaseComponent oldComponent,
                                             final BaseComponent newComponent) {
        if (listener != null) {
            post(() -> listener.onComponentChange(key, oldComponent, newComponent));
        }
    }

    public static void invokeCallback(final CommonCallbacks.CompletionCallback callback, final DJIError error) {
        if (callback != null) {
            post(() -> callback.onResult(error));
        }
    }
}
