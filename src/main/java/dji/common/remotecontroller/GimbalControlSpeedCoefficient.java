/*
 * Immutable triple of per-axis speed coefficients, set once through the constructor and only read
 * afterwards.
 */
package dji.common.remotecontroller;

/** How fast a slave controller turns the gimbal on each axis. */
public class GimbalControlSpeedCoefficient {
    private final short pitchSpeedCoefficient;
    private final short rollSpeedCoefficient;
    private final short yawSpeedCoefficient;

    /**
     * Arguments go in pitch, roll, yaw order; all three are shorts, so a misordered call still
     * compiles.
     */
    public GimbalControlSpeedCoefficient(short pitchSpeedCoefficient, short rollSpeedCoefficient, short yawSpeedCoefficient) {
        this.pitchSpeedCoefficient = pitchSpeedCoefficient;
        this.rollSpeedCoefficient = rollSpeedCoefficient;
        this.yawSpeedCoefficient = yawSpeedCoefficient;
    }

    public short getPitchSpeedCoefficient() {
        return pitchSpeedCoefficient;
    }

    public short getRollSpeedCoefficient() {
        return rollSpeedCoefficient;
    }

    public short getYawSpeedCoefficient() {
        return yawSpeedCoefficient;
    }
}
