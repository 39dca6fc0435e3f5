/*
 * Sends work either to the main thread through MainThreadRunner or to one background thread that
 * runs tasks one at a time.
 */
package dji.sdksharedlib.concurrent;

import dji.internal.util.MainThreadRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks off the caller's thread: on the main thread, or in order on one background thread. */
public class TaskDispatcher {

    /**
     * A single daemon thread runs background tasks one after another in submission order, and it
     * does not keep the JVM from exiting.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskDispatcher");
        thread.setDaemon(true);
        return thread;
    });

    public static void dispatch(Runnable task, boolean onMainThread) {
        if (onMainThread) {
            MainThreadRunner.post(task);
        } else {
            BACKGROUND.execute(task);
        }
    }
}
