/*
 * A single process-wide latch that one thread arms with setUpLatch, callbacks on other threads
 * count down, and the arming thread then blocks on with waitForLatch. setUpLatch must come before
 * the work starts, or early countdowns land on the old latch.
 */
package dji.internal.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One shared latch: set up with a count, counted down by callbacks, waited on with a timeout.
 */
public class LatchHelper {

    private static final LatchHelper instance = new LatchHelper();

    /**
     * Starts at zero, so waitForLatch returns true at once until a count is set.
     */
    private CountDownLatch latch = new CountDownLatch(0);

    public static LatchHelper getInstance() {
        return instance;
    }

    public synchronized void setUpLatch(int count) {
        latch = new CountDownLatch(count);
    }

    public synchronized void countDownLatch() {
        latch.countDown();
    }

    /** Waits until the count reaches zero or the time runs out; false on timeout or interruption. */
    public boolean waitForLatch(long seconds) {
        CountDownLatch current;
        // The latch is read under the lock but awaited outside it, so countDownLatch can still get
        // in while a thread waits.
        synchronized (this) {
            current = latch;
        }
        try {
            return current.await(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
