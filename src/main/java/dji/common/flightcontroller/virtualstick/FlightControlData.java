/*
 * Holds one virtual-stick command of four floats that cannot change after construction. How each
 * value is read depends on the roll-pitch, yaw and vertical control modes.
 */
package dji.common.flightcontroller.virtualstick;

/** One virtual-stick command: pitch, roll, yaw and vertical throttle, read per the control modes. */
public class FlightControlData {
    private final float pitch;
    private final float roll;
    private final float yaw;
    private final float verticalThrottle;

    /**
     * Nothing is checked or clamped here. The order is pitch, roll, yaw, then throttle, and
     * swapped floats still compile.
     */
    public FlightControlData(float pitch, float roll, float yaw, float verticalThrottle) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
        this.verticalThrottle = verticalThrottle;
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

    public float getVerticalThrottle() {
        return verticalThrottle;
    }
}
