/*
 * Describes one simulator report, built field by field through Builder and passed to Callback
 * listeners. The fields are not final, because Builder writes them directly on the one instance it
 * owns. The class itself offers only getters, so other code reads the values without changing
 * them.
 */
package dji.common.flightcontroller.simulator;

import dji.common.model.LocationCoordinate2D;

/**
 * The simulated aircraft as the simulator reports it: motors and flight, attitude (degrees), position from
 * the start point (m) and location.
 */
public class SimulatorState {

    /** Receives each new state. */
    public interface Callback {
        void onUpdate(SimulatorState state);
    }

    /**
     * Any field the builder leaves unset stays at false, 0 or null.
     */
    private boolean areMotorsOn;
    private boolean isFlying;
    private float pitch;
    private float roll;
    private float yaw;
    private float positionX;
    private float positionY;
    private float positionZ;
    private LocationCoordinate2D location;

    public boolean areMotorsOn() {
        return areMotorsOn;
    }

    public boolean isFlying() {
        return isFlying;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getPositionZ() {
        return positionZ;
    }

    public LocationCoordinate2D getLocation() {
        return location;
    }

    public static class Builder {
        /**
         * Every setter writes into this single instance, and build() returns that instance, not a
         * copy.
         */
        private final SimulatorState state = new SimulatorState();

        public Builder areMotorsOn(boolean areMotorsOn) {
            state.areMotorsOn = areMotorsOn;
            return this;
        }

        public Builder isFlying(boolean isFlying) {
            state.isFlying = isFlying;
            return this;
        }

        public Builder pitch(float pitch) {
            state.pitch = pitch;
            return this;
        }

        public Builder roll(float roll) {
            state.roll = roll;
            return this;
        }

        public Builder yaw(float yaw) {
            state.yaw = yaw;
            return this;
        }

        public Builder positionX(float positionX) {
            state.positionX = positionX;
            return this;
        }

        public Builder positionY(float positionY) {
            state.positionY = positionY;
            return this;
        }

        public Builder positionZ(float positionZ) {
            state.positionZ = positionZ;
            return this;
        }

        /**
         * Stores the reference as given, so a null location is kept and getLocation returns null.
         */
        public Builder location(LocationCoordinate2D location) {
            state.location = location;
            return this;
        }

        /**
         * Calling build() twice returns the same object. A setter called after build() changes a
         * state already handed out, so use one Builder per report.
         */
        public SimulatorState build() {
            return state;
        }
    }
}
