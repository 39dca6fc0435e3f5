/*
 * Bridges serial-number changes to AircraftBindingSync: a reported serial number that has a cached
 * record gets that record synced at once, and unknown serial numbers are ignored.
 */
package dji.sdk.realname.aircraftbinding;

final class SerialNumberHandler implements SerialNumberMonitor.Listener {
    private final AircraftBindingSync owner;

    private SerialNumberHandler(AircraftBindingSync owner) {
        this.owner = owner;
    }

    @Override
    public void onSerialNumberChanged(String serialNumber) {
        CachedObject cachedObject = CacheObjectManager.getInstance().getObjectWithSn(serialNumber);
        if (cachedObject == null) {
            return;
        }
        owner.syncObject(cachedObject);
    }

    public static SerialNumberMonitor.Listener create(AircraftBindingSync owner) {
        return new SerialNumberHandler(owner);
    }
}
