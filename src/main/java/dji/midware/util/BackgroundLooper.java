/*
 * Lazily creates and starts one HandlerThread. The method is synchronized, so concurrent first
 * calls cannot start two threads.
 */
package dji.midware.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The looper of the SDK's background thread, started on first use.
 */
public class BackgroundLooper {

    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("dji-sdk-background");
            thread.start();
        }
        return thread.getLooper();
    }
}
