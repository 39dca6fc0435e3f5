package dji.internal.analytics.helper;

import dji.common.flightcontroller.FlightControllerState;

import java.util.ArrayList;
import java.util.List;

/**
 * Flight bookkeeping of the analytics engine: the latest flight-controller state and the product's
 * disconnects (their durations in milliseconds) since init.
 */
public class DJIAnalyticsFlightStatusManager {
    private static final DJIAnalyticsFlightStatusManager INSTANCE = new DJIAnalyticsFlightStatusManager();
    private final List<Long> disconnectDurations = new ArrayList<>();
    private long disconnectStartTime;
    private FlightControllerState currentState;

    public static DJIAnalyticsFlightStatusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        disconnectDurations.clear();
        disconnectStartTime = 0;
        currentState = null;
    }

    public void destroy() {
        init();
    }

    public synchronized void markProductDisconnect() {
        disconnectStartTime = System.currentTimeMillis();
    }

    public synchronized void markProductConnect() {
        if (disconnectStartTime > 0) {
            disconnectDurations.add(System.currentTimeMillis() - disconnectStartTime);
            disconnectStartTime = 0;
        }
    }

    /** Nothing of the product is kept here besides the state. */
    public void refreshProductInformation() {
    }

    public synchronized void notifyCurrentFlightControllerStateChange(FlightControllerState state) {
        currentState = state;
    }
}
