/*
 * Holds one snapshot of the handheld gimbal's movement settings, which cannot change after
 * construction. It has a profile plus yaw and pitch pairs for smooth-track enabling, speed,
 * deadband and acceleration, and for the controller's smoothing and speed coefficient. A Callback
 * receives a new object on each push.
 */
package dji.common.gimbal;

/** The handheld gimbal's movement settings, as its user-parameters push reports them. */
public class MovementSettings {

    /** Receives the settings on each push. */
    public interface Callback {
        void onUpdate(MovementSettings settings);
    }

    /**
     * The profile these values were pushed with, kept exactly as passed in.
     */
    private final MovementSettingsProfile profile;
    private final boolean yawSmoothTrackEnabled;
    private final boolean pitchSmoothTrackEnabled;
    private final int yawSmoothTrackSpeed;
    private final int pitchSmoothTrackSpeed;
    private final int yawSmoothTrackDeadband;
    private final int pitchSmoothTrackDeadband;
    private final int yawSmoothTrackAcceleration;
    private final int pitchSmoothTrackAcceleration;
    private final int yawControllerSmoothingFactor;
    private final int pitchControllerSmoothingFactor;
    private final int yawControllerSpeedCoefficient;
    private final int pitchControllerSpeedCoefficient;

    /**
     * Takes thirteen arguments in fixed yaw-then-pitch pairs. Twelve of them are int or boolean,
     * so a swapped pair still compiles; keep the argument order matching the fields. No value is
     * range-checked.
     */
    public MovementSettings(MovementSettingsProfile profile, boolean yawSmoothTrackEnabled, boolean pitchSmoothTrackEnabled,
                            int yawSmoothTrackSpeed, int pitchSmoothTrackSpeed, int yawSmoothTrackDeadband,
                            int pitchSmoothTrackDeadband, int yawSmoothTrackAcceleration, int pitchSmoothTrackAcceleration,
                            int yawControllerSmoothingFactor, int pitchControllerSmoothingFactor,
                            int yawControllerSpeedCoefficient, int pitchControllerSpeedCoefficient) {
        this.profile = profile;
        this.yawSmoothTrackEnabled = yawSmoothTrackEnabled;
        this.pitchSmoothTrackEnabled = pitchSmoothTrackEnabled;
        this.yawSmoothTrackSpeed = yawSmoothTrackSpeed;
        this.pitchSmoothTrackSpeed = pitchSmoothTrackSpeed;
        this.yawSmoothTrackDeadband = yawSmoothTrackDeadband;
        this.pitchSmoothTrackDeadband = pitchSmoothTrackDeadband;
        this.yawSmoothTrackAcceleration = yawSmoothTrackAcceleration;
        this.pitchSmoothTrackAcceleration = pitchSmoothTrackAcceleration;
        this.yawControllerSmoothingFactor = yawControllerSmoothingFactor;
        this.pitchControllerSmoothingFactor = pitchControllerSmoothingFactor;
        this.yawControllerSpeedCoefficient = yawControllerSpeedCoefficient;
        this.pitchControllerSpeedCoefficient = pitchControllerSpeedCoefficient;
    }

    /**
     * Returns the constructor's profile argument unchanged, null included.
     */
    public MovementSettingsProfile getProfile() {
        return profile;
    }
}
