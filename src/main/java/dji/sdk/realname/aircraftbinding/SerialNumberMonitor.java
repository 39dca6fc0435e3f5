/*
 * One eagerly made monitor turns the cache's serial-number updates into calls on a single
 * listener. Each serial is recorded through CacheObjectManager.add first, so a listener looking up
 * the record finds it.
 */
package dji.sdk.realname.aircraftbinding;

import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.listener.DJIParamAccessListener;

/**
 * Follows the connected aircraft's serial number (the flight controller's) and tells its listener of each
 * new one, after recording the aircraft with {@link CacheObjectManager}.
 */
class SerialNumberMonitor {
    private static final SerialNumberMonitor instance = new SerialNumberMonitor();
    private Listener listener;

    interface Listener {
        void onSerialNumberChanged(String serialNumber);
    }

    private final DJIParamAccessListener serialNumberListener = (key, oldValue, newValue) -> {
        // Read once into a local so a concurrent setListener(null) can't clear it between the
        // check and the call.
        Listener current = listener;
        if (newValue != null && newValue.getData() instanceof String && current != null) {
            String serialNumber = (String) newValue.getData();
            CacheObjectManager.getInstance().add(serialNumber);
            current.onSerialNumberChanged(serialNumber);
        }
    };

    static SerialNumberMonitor getInstance() {
        return instance;
    }

    /** Starts following with a listener, stops with null. */
    synchronized void setListener(Listener listener) {
        this.listener = listener;
        // Removing first keeps repeated setListener calls from registering the cache listener
        // twice.
        DJISDKCache.getInstance().stopListening(serialNumberListener);
        if (listener != null) {
            // notifyNow sends an already known serial to the new listener at once.
            DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getFlightControllerKey("SerialNumber"), serialNumberListener, true);
        }
    }
}
