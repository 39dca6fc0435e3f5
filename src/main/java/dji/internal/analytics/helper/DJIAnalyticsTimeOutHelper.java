/*
 * Counts the retries of an upload round and doubles a wait that starts at one second; all state is
 * static and every method locks the class, so every caller in the process shares one round.
 */
package dji.internal.analytics.helper;

/**
 * Retry bookkeeping of the analytics upload. {@link #startTimer()} begins an upload round; a failed
 * upload of that round may be sent again at once up to {@link #MAX_RETRIES} times, and each retry
 * doubles the wait reported as the retry interval. Events of a round that runs out of retries stay
 * stored for the next round.
 */
public class DJIAnalyticsTimeOutHelper {
    static final int MAX_RETRIES = 3;
    private static final long INITIAL_WAIT_MS = 1000;
    /**
     * Retries made since the last startTimer call; shouldRetryNow turns false once this reaches 3.
     */
    private static int retries;
    private static long minimumWaitTime = INITIAL_WAIT_MS;

    public static synchronized void startTimer() {
        retries = 0;
        minimumWaitTime = INITIAL_WAIT_MS;
    }

    public static synchronized boolean shouldRetryNow() {
        return retries < MAX_RETRIES;
    }

    public static synchronized void retry() {
        retries++;
        // Doubling from 1000 gives 2000, 4000 and 8000 ms after the first, second and third retry.
        minimumWaitTime *= 2;
    }

    /** The retry interval in milliseconds. */
    public static synchronized long getMinimumWaitTime() {
        return minimumWaitTime;
    }
}
