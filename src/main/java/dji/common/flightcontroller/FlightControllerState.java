/*
 * Built through its Builder, which writes straight into one hidden instance; Callback listeners
 * receive each built state. Fields never set keep Java's defaults. A fresh state therefore reads
 * as level, still and at zero altitude, with motors off, not flying and zero satellites.
 */
package dji.common.flightcontroller;

/**
 * The flight controller's state as its push reports it: attitude (degrees), velocity (m/s), altitude (m),
 * motors and flight, GPS satellites and flight time.
 */
public class FlightControllerState {

    /** Receives each new state. */
    public interface Callback {
        void onUpdate(FlightControllerState state);
    }

    /**
     * Angles are stored as passed, with no wrap: a yaw of 370 stays 370.
     */
    private float pitch;
    private float roll;
    private float yaw;
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private float altitude;
    private boolean areMotorsOn;
    private boolean isFlying;
    private int satelliteCount;
    private int flightTimeInSeconds;

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public float getVelocityZ() {
        return velocityZ;
    }

    public float getAltitude() {
        return altitude;
    }

    public boolean areMotorsOn() {
        return areMotorsOn;
    }

    public boolean isFlying() {
        return isFlying;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public int getFlightTimeInSeconds() {
        return flightTimeInSeconds;
    }

    public static class Builder {
        /**
         * The builder owns one instance, and build() returns that same object, not a copy. A
         * setter called after build() changes a state already handed out, and building twice
         * yields the same object, so each independent state needs its own Builder.
         */
        private final FlightControllerState state = new FlightControllerState();

        /**
         * All three angles are set together, so none can be updated alone.
         */
        public Builder attitude(float pitch, float roll, float yaw) {
            state.pitch = pitch;
            state.roll = roll;
            state.yaw = yaw;
            return this;
        }

        /**
         * The three components move together: velocity(1, 0, -0.5f) stores 1, 0 and -0.5.
         */
        public Builder velocity(float x, float y, float z) {
            state.velocityX = x;
            state.velocityY = y;
            state.velocityZ = z;
            return this;
        }

        public Builder altitude(float altitude) {
            state.altitude = altitude;
            return this;
        }

        public Builder areMotorsOn(boolean areMotorsOn) {
            state.areMotorsOn = areMotorsOn;
            return this;
        }

        public Builder isFlying(boolean isFlying) {
            state.isFlying = isFlying;
            return this;
        }

        public Builder satelliteCount(int satelliteCount) {
            state.satelliteCount = satelliteCount;
            return this;
        }

        public Builder flightTimeInSeconds(int flightTimeInSeconds) {
            state.flightTimeInSeconds = flightTimeInSeconds;
            return this;
        }

        public FlightControllerState build() {
            return state;
        }
    }
}
