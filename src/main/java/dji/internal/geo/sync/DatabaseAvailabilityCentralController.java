/*
 * Process-wide singleton with three independent busy flags, one for each of two database loads and
 * one for unlocked fly zone updates. A caller claims a task with its start method, which
 * atomically flips the flag from false to true and returns whether this caller won. The matching
 * stop method releases it. Readiness checks only read the flag.
 */
package dji.internal.geo.sync;

import java.util.concurrent.atomic.AtomicBoolean;

public class DatabaseAvailabilityCentralController {
    /**
     * Each flag stays true from a successful start call until its stop method runs; nothing else
     * clears it.
     */
    private AtomicBoolean isLoadingDjiDatabase = new AtomicBoolean(false);
    private AtomicBoolean isLoadingAirmapDatabase = new AtomicBoolean(false);
    private AtomicBoolean isUpdatingUnlockedFlyZone = new AtomicBoolean(false);

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches LazyHolder, and class
     * initialization makes that construction happen once across threads.
     */
    private static class LazyHolder {
        private static final DatabaseAvailabilityCentralController INSTANCE = new DatabaseAvailabilityCentralController();

    }

    public static DatabaseAvailabilityCentralController getInstance() {
        return LazyHolder.INSTANCE;
    }


    /**
     * Returns false while the flag is already set, so only one concurrent loader proceeds.
     */
    public boolean startLoadingAirmapDatabase() {
        return isLoadingAirmapDatabase.compareAndSet(false, true);
    }
    public boolean startLoadingDjiDatabase() {
        return isLoadingDjiDatabase.compareAndSet(false, true);
    }

    /**
     * Unconditional reset; if it is skipped, every later start call keeps returning false.
     */
    public void stopLoadingAirmapDatabase() {
        isLoadingAirmapDatabase.set(false);
    }

    public void stopLoadingDjiDatabase() {
        isLoadingDjiDatabase.set(false);
    }

    /**
     * A snapshot read that reserves nothing, so a start call made right after may still fail.
     */
    public boolean isReadyToRefreshAirmapDatabase() {
        return !isLoadingAirmapDatabase.get();
    }

    public boolean isReadyToRefreshDjiDatabase() {
        return !isLoadingDjiDatabase.get();
    }


    public boolean startUpdatingUnlockedFlyZone() {
        return isUpdatingUnlockedFlyZone.compareAndSet(false, true);
    }

    public boolean isUpdatingUnlockedFlyZone() {
        return isUpdatingUnlockedFlyZone.get();
    }

    public void stopUpdatingUnlockedFlyZone() {
        isUpdatingUnlockedFlyZone.set(false);
    }
    private DatabaseAvailabilityCentralController() {
    }

}
