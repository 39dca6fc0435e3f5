/*
 * Connects the binding sync to the aircraft now attached. As the sync reports each serial number,
 * the state of that record is copied into a volatile field, but only when the serial is the one
 * SerialNumberProvider currently gives.
 */
package dji.sdk.realname.aircraftbinding;

import dji.common.realname.AircraftBindingState;
import dji.internal.SerialNumberProvider;

/**
 * The connected aircraft's binding state: the state of its record each time {@link AircraftBindingSync} has
 * synced it, or bound when its kept record is, UNKNOWN until then. Runs the sync with itself as the sync's listener.
 */
public class ConnectedAircraftBinding implements AircraftBindingSync.SerialNumberListener {
    private volatile AircraftBindingState state = AircraftBindingState.UNKNOWN;

    public void start() {
        // Listener first, so reports from the very first sync reach this object; stop clears it
        // only after the sync has stopped.
        AircraftBindingSync.getInstance().setListener(this);
        AircraftBindingSync.getInstance().start();
    }

    public void stop() {
        AircraftBindingSync.getInstance().stop();
        AircraftBindingSync.getInstance().setListener(null);
    }

    public AircraftBindingState getState() {
        CachedObject record = CacheObjectManager.getInstance().getObjectWithSn(SerialNumberProvider.getInstance().getSerialNumber());
        // A bound record is never synced again (AircraftBindingSync skips it): kept from an earlier run, it stands.
        return record != null && record.aircraftBindingState == AircraftBindingState.BOUND ? AircraftBindingState.BOUND : state;
    }

    @Override
    public void onSerialNumber(String serialNumber) {
        // Reports for an aircraft no longer connected are ignored and leave the held state as it
        // was.
        if (serialNumber.equals(SerialNumberProvider.getInstance().getSerialNumber())) {
            state = CacheObjectManager.getInstance().getObjectWithSn(serialNumber).aircraftBindingState;
        }
    }
}
