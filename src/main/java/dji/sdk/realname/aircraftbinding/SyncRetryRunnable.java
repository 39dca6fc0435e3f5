/*
 * Retry task that AircraftBindingSync schedules one second after a failed bind. Running it calls
 * syncObject again, which does nothing if syncing has become inactive.
 */
package dji.sdk.realname.aircraftbinding;

final class SyncRetryRunnable implements Runnable {
    private final AircraftBindingSync binding;
    private final CachedObject object;

    private SyncRetryRunnable(AircraftBindingSync binding, CachedObject object) {
        this.binding = binding;
        this.object = object;
    }

    @Override
    public void run() {
        binding.syncObject(object);
    }

    public static Runnable create(AircraftBindingSync binding, CachedObject object) {
        return new SyncRetryRunnable(binding, object);
    }
}
