/*
 * State reporting and calibration are abstract, while every other gimbal operation has a default
 * that either ignores its listener or at once reports COMMON_UNSUPPORTED on the main thread.
 * Subtypes override only the operations their gimbal has, so a caller learns of a missing feature
 * through its callback rather than an exception. The two private unsupported overloads pick
 * notifyCompletion or notifyFailure according to the callback's static type.
 */
package dji.sdk.gimbal;

import dji.common.error.DJIGimbalError;
import dji.common.gimbal.Axis;
import dji.common.gimbal.EndpointDirection;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.MotorControlPreset;
import dji.common.gimbal.MovementSettings;
import dji.common.gimbal.MovementSettingsProfile;
import dji.common.handheldcontroller.ControllerMode;
import dji.common.util.CommonCallbacks.CompletionCallback;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.internal.util.MainThreadRunner;
import dji.sdk.base.BaseComponent;

/**
 * The gimbal component of a product. A gimbal type answers what it does not support with
 * COMMON_UNSUPPORTED; the product builds the type that fits its platform.
 */
public abstract class Gimbal extends BaseComponent {

    /** Receives the Ronin's battery charge, in percent. */
    public interface BatteryChargeRemainingCallback {
        void onUpdate(int percent);
    }

    /**
     * Every subtype must handle the state listener, so there is no unsupported default for it.
     */
    public abstract void setStateCallback(GimbalState.Callback callback);

    /**
     * Calibration is also required of every subtype; a type that cannot calibrate answers through
     * its own override.
     */
    public abstract void startCalibration(CompletionCallback callback);

    /**
     * Listener setters default to silent no-ops instead of an error, since they have no completion
     * callback to report through.
     */
    public void setMovementSettingsCallback(MovementSettings.Callback callback) {
    }

    /**
     * The battery listener is likewise ignored unless a subtype overrides this.
     */
    public void setBatteryChargeRemainingCallback(BatteryChargeRemainingCallback callback) {
    }

    /**
     * Defaults ignore the axis and value arguments entirely, so nothing here validates them.
     */
    public void setSmoothTrackEnabled(Axis axis, boolean enabled, CompletionCallback callback) {
        unsupported(callback);
    }

    /**
     * Getters fail through notifyFailure, so these defaults never produce a success value.
     */
    public void getSmoothTrackEnabled(Axis axis, CompletionCallbackWith<Boolean> callback) {
        unsupported(callback);
    }

    public void setMovementSettingsProfile(MovementSettingsProfile profile, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getMovementSettingsProfile(CompletionCallbackWith<MovementSettingsProfile> callback) {
        unsupported(callback);
    }

    public void toggleSelfie(CompletionCallback callback) {
        unsupported(callback);
    }

    public void setControllerMode(ControllerMode mode, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getControllerMode(CompletionCallbackWith<ControllerMode> callback) {
        unsupported(callback);
    }

    public void setInvertedControlEnabled(Axis axis, boolean enabled, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getInvertedControlEnabled(Axis axis, CompletionCallbackWith<Boolean> callback) {
        unsupported(callback);
    }

    /**
     * Motor-control presets and the per-axis tuning values below all share the same unsupported
     * default.
     */
    public void applyMotorControlPreset(MotorControlPreset preset, CompletionCallback callback) {
        unsupported(callback);
    }

    public void setMotorControlStiffness(Axis axis, int stiffness, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getMotorControlStiffness(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setMotorControlStrength(Axis axis, int strength, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getMotorControlStrength(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setMotorControlGyroFilteringFactor(Axis axis, int factor, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getMotorControlGyroFilteringFactor(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setMotorControlPreControl(Axis axis, int preControl, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getMotorControlPreControl(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    /**
     * Endpoints are keyed by direction rather than axis, but likewise fail by default.
     */
    public void setEndpoint(EndpointDirection direction, int angle, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getEndpoint(EndpointDirection direction, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setControllerDeadband(Axis axis, int deadband, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getControllerDeadband(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setControllerSpeedCoefficient(Axis axis, int coefficient, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getControllerSpeedCoefficient(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setControllerSmoothingFactor(Axis axis, int factor, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getControllerSmoothingFactor(Axis axis, CompletionCallbackWith<Integer> callback) {
        unsupported(callback);
    }

    public void setMotorEnabled(boolean enabled, CompletionCallback callback) {
        unsupported(callback);
    }

    public void getMotorEnabled(CompletionCallbackWith<Boolean> callback) {
        unsupported(callback);
    }

    public void startBalanceTest(CompletionCallback callback) {
        unsupported(callback);
    }

    /**
     * Chosen for plain completion callbacks: the error is delivered as the completion result.
     */
    private static void unsupported(CompletionCallback callback) {
        MainThreadRunner.notifyCompletion(callback, DJIGimbalError.COMMON_UNSUPPORTED);
    }

    /**
     * The wildcard accepts any value type, so every getter shares this overload, which reports the
     * error as a failure.
     */
    private static void unsupported(CompletionCallbackWith<?> callback) {
        MainThreadRunner.notifyFailure(callback, DJIGimbalError.COMMON_UNSUPPORTED);
    }
}
