/*
 * Task dispatched after an accepted bind response that passes the record's serial number to the
 * owner's listener. The listener is read when the task runs, so one cleared meanwhile is skipped.
 */
package dji.sdk.realname.aircraftbinding;

final class SyncedObjectNotifier implements Runnable {
    private final AircraftBindingSync binding;
    private final CachedObject object;

    private SyncedObjectNotifier(AircraftBindingSync binding, CachedObject object) {
        this.binding = binding;
        this.object = object;
    }

    @Override
    public void run() {
        if (binding.listener != null) {
            binding.listener.onSerialNumber(object.sn);
        }
    }

    public static Runnable create(AircraftBindingSync binding, CachedObject object) {
        return new SyncedObjectNotifier(binding, object);
    }
}
