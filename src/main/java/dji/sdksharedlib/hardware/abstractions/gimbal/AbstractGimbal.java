/*
 * Builds the gimbal's capability map, keeps the most recent user-parameters push, and writes
 * settings to the gimbal chosen by its receiver id. initialize runs the inherited setup, then
 * registerCapabilities, then publishes the map once. Subclasses therefore fill the map by
 * overriding registerCapabilities and calling the two setCapability helpers. The push handler and
 * setSettingParam share no state with the capability code.
 */
package dji.sdksharedlib.hardware.abstractions.gimbal;

import dji.common.error.DJIError;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.MovementSettingsProfile;
import dji.common.handheldcontroller.ControllerMode;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataGimbalGetPushUserParams;
import dji.midware.data.model.P3.DataGimbalSetUserParams;
import dji.sdksharedlib.store.DataStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * The gimbal abstraction: the gimbal's capabilities (published under "Capabilities": a range as
 * {min, max}, or whether it is supported), its user parameters from the latest push, and the
 * settings each gimbal type answers.
 */
public abstract class AbstractGimbal extends DJIGimbalAbstraction {

    protected DataGimbalGetPushUserParams userParams;
    /**
     * Holds one entry per CapabilityKey, and a second put for the same key replaces the first. A
     * value is either an int[2] {min, max} or a Boolean, so a reader must check its type.
     */
    private final Map<CapabilityKey, Object> capabilities = new EnumMap<>(CapabilityKey.class);

    @Override
    public void initialize(String component, int index, DataStore store, Listener listener) {
        super.initialize(component, index, store, listener);
        registerCapabilities();
        // Publishes the map only after registerCapabilities has filled it. This class sends no
        // further notification when the map changes later.
        notifyValueChange(capabilities, buildKey("Capabilities"));
    }

    public void registerCapabilities() {
        // Empties the map so every registration starts fresh. An override that adds entries should
        // call this first, or entries from an earlier registration would remain.
        capabilities.clear();
    }

    protected void setCapabilityRange(CapabilityKey key, int min, int max) {
        // For example, setCapabilityRange(key, -90, 30) stores {-90, 30}. The order of min and max
        // is not checked.
        capabilities.put(key, new int[]{min, max});
    }

    protected void setCapabilitySupported(CapabilityKey key, boolean supported) {
        capabilities.put(key, supported);
    }

    /**
     * Runs on EventBus's background thread for each push. The field holds only the latest push and
     * is null until the first one arrives.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushUserParams params) {
        userParams = params;
    }

    /** This gimbal's place in the user-parameters push. */
    public int getGimbalIndex() {
        return index;
    }

    /** The receiver of this gimbal's commands: the gimbal of this index. */
    public int getReceiverId() {
        // Both this and getGimbalIndex default to index. Overriding one changes only where
        // commands are sent, or only which push slot is read.
        return index;
    }

    /** Writes the setting's device parameter. */
    protected void setSettingParam(int value, SettingParamCmd cmd, final Callback result) {
        // Writes the setting's lower-case parameter name and value to the receiver given by
        // getReceiverId. Success reports null, and a failing Ccode becomes a DJIError.
        new DataGimbalSetUserParams().setParam(cmd.getParamName(), value)
                .setReceiverId(getReceiverId(), DataGimbalSetUserParams.class)
                .start(new dji.midware.interfaces.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        result.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        result.onFailure(DJIError.getDJIError(ccode));
                    }
                });
    }

    /** The settings each gimbal type answers. */
    public abstract void setMovementSettingsProfile(MovementSettingsProfile profile, Callback result);
    public abstract void getMovementSettingsProfile(Callback result);
    public abstract void setControllerMode(ControllerMode mode, Callback result);
    public abstract void getControllerMode(Callback result);
    public abstract void setPitchSmoothTrackEnabled(boolean enabled, Callback result);
    public abstract void getPitchSmoothTrackEnabled(Callback result);
    public abstract void setYawSmoothTrackEnabled(boolean enabled, Callback result);
    public abstract void getYawSmoothTrackEnabled(Callback result);
    public abstract void toggleSelfie(Callback result);
}
