/*
 * Polls a subclass's Verify() on a new thread every 100 ms until it returns true or timeoutMs has
 * passed, then reports the outcome through MainThreadRunner.notifyCompletion. Subclasses read
 * target and keyHolder to decide what to check.
 */
package dji.internal.util;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

/**
 * Tests whether a long device operation (a gimbal calibration or reset, by key and index) has completed,
 * within its time limit; subclasses say how by Verify().
 */
public abstract class CompletionTester {

    private static final int POLL_MS = 100;

    protected final Object target;
    protected final int timeoutMs;
    protected final KeyHolder keyHolder;

    public CompletionTester(Object target, int timeoutMs, KeyHolder keyHolder) {
        this.target = target;
        this.timeoutMs = timeoutMs;
        this.keyHolder = keyHolder;
    }

    /**
     * Called repeatedly from the worker thread, so it should return quickly and must not assume it
     * runs on the main thread.
     */
    public abstract boolean Verify();

    /**
     * Checks Verify() on a worker thread until it holds (the callback gets no error) or the time limit
     * passes (COMMON_TIMEOUT).
     */
    public void start(final CommonCallbacks.CompletionCallback callback) {
        // Each start() makes its own thread, so two starts poll independently and each calls back.
        new Thread(() -> {
            long end = System.currentTimeMillis() + timeoutMs;
            // Verify() runs before the clock is checked, so it runs at least once even when
            // timeoutMs is 0. Example: timeoutMs 1000 allows about ten checks before
            // COMMON_TIMEOUT.
            while (!Verify()) {
                if (System.currentTimeMillis() >= end) {
                    MainThreadRunner.notifyCompletion(callback, DJIError.COMMON_TIMEOUT);
                    return;
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            MainThreadRunner.notifyCompletion(callback, null);
        }, "CompletionTester").start();
    }

    /** The key of the operation and the index of the component it runs on. */
    public static class KeyHolder {
        public final String key;
        public final int index;

        public KeyHolder(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }
}
