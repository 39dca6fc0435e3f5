/*
 * One shared instance is fed flight-controller states through
 * notifyCurrentFlightControllerStateChange and product connect and disconnect events through the
 * mark methods, all synchronized on the instance. Only transitions matter. The first flying state
 * after a non-flying one, or after init, calls startFlight, which resets the running sums and
 * tracks the start event. Every flying state then adds a sample, and the first non-flying state
 * after a flying one calls endFlight, which tracks the end event from the sums. Disconnects are
 * stored as start time and duration pairs, and the list is cleared at each flight start, so only
 * those recorded since then reach the end event.
 */
package dji.internal.analytics.helper;

import dji.common.flightcontroller.FlightControllerState;
import dji.internal.analytics.DJIAnalyticsEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flight bookkeeping of the analytics engine. From the flight-controller states it tracks FlightStart when the
 * aircraft starts flying and FlightEnd when it stops, the end with the flight's time, altitudes and velocities
 * (over the states while flying) and the product's disconnects during the flight.
 */
public class DJIAnalyticsFlightStatusManager {
    private static final DJIAnalyticsFlightStatusManager INSTANCE = new DJIAnalyticsFlightStatusManager();
    private final List<Map<String, Object>> disconnects = new ArrayList<>();
    /**
     * 0 means no disconnect is open; a second disconnect mark before a connect overwrites the
     * start time.
     */
    private long disconnectStartTime;
    private FlightControllerState currentState;
    private int samples;
    private int flightTimeInSeconds;
    private double altitudeSum;
    private double horizontalVelocitySum;
    private float maxAltitude;
    private float minAltitude;
    private float maxHorizontalVelocity;
    private float maxVerticalVelocity;
    private float minVerticalVelocity;

    public static DJIAnalyticsFlightStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the last state, so the next flying state starts a new flight even if one was under
     * way; the running sums are left as they are and are reset by startFlight.
     */
    public synchronized void init() {
        disconnects.clear();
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
        // A connect with no disconnect open records nothing. Example: a disconnect at 1000 ms and
        // a connect at 4500 ms give start 1000 and duration 3500.
        if (disconnectStartTime > 0) {
            Map<String, Object> disconnect = new HashMap<>();
            disconnect.put(DJIAnalyticsEngine.DISCONNECT_START_TIME_EXTRA_KEY, disconnectStartTime);
            disconnect.put(DJIAnalyticsEngine.DISCONNECT_DURATION_EXTRA_KEY, System.currentTimeMillis() - disconnectStartTime);
            disconnects.add(disconnect);
            disconnectStartTime = 0;
        }
    }

    /** Nothing of the product is kept here: flights are followed from the states alone. */
    public void refreshProductInformation() {
    }

    public synchronized void notifyCurrentFlightControllerStateChange(FlightControllerState state) {
        // The previous state decides the transition, so it is read before being replaced; a null
        // previous state counts as not flying, while the new state must not be null because
        // isFlying is called on it.
        boolean wasFlying = currentState != null && currentState.isFlying();
        currentState = state;
        if (state.isFlying()) {
            if (!wasFlying) {
                startFlight(state);
            }
            // Also runs right after startFlight, so the state that starts a flight is its first
            // sample, and samples is at least 1 whenever endFlight divides by it.
            addToFlight(state);
        } else if (wasFlying) {
            endFlight();
        }
    }

    private void startFlight(FlightControllerState state) {
        disconnects.clear();
        samples = 0;
        altitudeSum = 0;
        horizontalVelocitySum = 0;
        // Seeding the extremes from the first state rather than from 0 keeps a flight that never
        // goes below 10 from reporting a minimum of 0.
        maxAltitude = minAltitude = state.getAltitude();
        maxHorizontalVelocity = 0;
        maxVerticalVelocity = minVerticalVelocity = state.getVelocityZ();
        Map<String, Object> extras = new HashMap<>();
        extras.put(DJIAnalyticsEngine.NUMBER_OF_SATELLITES_FROM_AIRCRAFT_EXTRA_KEY, state.getSatelliteCount());
        DJIAnalyticsEngine.getInstance().track(DJIAnalyticsEngine.FLIGHT_START_EVENT, DJIAnalyticsEngine.FLIGHT_CATEGORY, extras);
    }

    private void addToFlight(FlightControllerState state) {
        // Speed over ground from the two horizontal components: vx 3 and vy 4 give 5, and the
        // result is never negative, so a maximum seeded at 0 is safe.
        float horizontalVelocity = (float) Math.hypot(state.getVelocityX(), state.getVelocityY());
        samples++;
        // Overwritten, not summed: the end event reports the flight time of the last flying state.
        flightTimeInSeconds = state.getFlightTimeInSeconds();
        altitudeSum += state.getAltitude();
        horizontalVelocitySum += horizontalVelocity;
        maxAltitude = Math.max(maxAltitude, state.getAltitude());
        minAltitude = Math.min(minAltitude, state.getAltitude());
        maxHorizontalVelocity = Math.max(maxHorizontalVelocity, horizontalVelocity);
        maxVerticalVelocity = Math.max(maxVerticalVelocity, state.getVelocityZ());
        minVerticalVelocity = Math.min(minVerticalVelocity, state.getVelocityZ());
    }

    private void endFlight() {
        Map<String, Object> extras = new HashMap<>();
        extras.put(DJIAnalyticsEngine.FLIGHT_TIME_EXTRA_KEY, flightTimeInSeconds);
        extras.put(DJIAnalyticsEngine.MAXIMUM_ALTITUDE_EXTRA_KEY, maxAltitude);
        extras.put(DJIAnalyticsEngine.MINIMUM_ALTITUDE_EXTRA_KEY, minAltitude);
        // Averages divide the sums by the sample count; altitudes 10, 20 and 30 give 60 / 3 = 20.
        extras.put(DJIAnalyticsEngine.AVERAGE_ALTITUDE_EXTRA_KEY, altitudeSum / samples);
        extras.put(DJIAnalyticsEngine.MAXIMUM_HORIZONTAL_VELOCITY_EXTRA_KEY, maxHorizontalVelocity);
        extras.put(DJIAnalyticsEngine.AVERAGE_HORIZONTAL_VELOCITY_EXTRA_KEY, horizontalVelocitySum / samples);
        extras.put(DJIAnalyticsEngine.MAXIMUM_VERTICAL_VELOCITY_EXTRA_KEY, maxVerticalVelocity);
        extras.put(DJIAnalyticsEngine.MINIMUM_VERTICAL_VELOCITY_EXTRA_KEY, minVerticalVelocity);
        extras.put(DJIAnalyticsEngine.DISCONNECTS_COUNT_EXTRA_KEY, disconnects.size());
        // Copied so that the tracked list is unaffected when the next startFlight clears
        // disconnects.
        extras.put(DJIAnalyticsEngine.DISCONNECT_DURATIONS_EXTRA_KEY, new ArrayList<>(disconnects));
        DJIAnalyticsEngine.getInstance().track(DJIAnalyticsEngine.FLIGHT_END_EVENT, DJIAnalyticsEngine.FLIGHT_CATEGORY, extras);
    }
}
