/*
 * Exposes gimbal settings to the SDK cache as getter, setter and action commands, each tied by its
 * annotation to a string key such as "ControllerMode". Each command sends a gimbal data packet and
 * answers later through the HardwareAbstraction.Callback. Controller mode and pan or tilt
 * direction go through the handle-parameter packets. Smooth-track and profile settings are written
 * through setSettingParam with a SettingParamCmd, and smooth-track flags are read back from
 * ParamInfoManager after a user-parameter request. A failed handle-parameter write falls back to
 * checkCachedValue, which compares the requested value with the SDK cache, while pushed
 * calibration status is forwarded as value-change notifications.
 */
package dji.sdksharedlib.hardware.abstractions.gimbal;

import dji.common.error.DJIError;
import dji.common.error.DJIGimbalError;
import dji.common.gimbal.CapabilityKey;
import dji.common.gimbal.MovementSettingsProfile;
import dji.common.handheldcontroller.ControllerMode;
import dji.midware.callback.DJIDataCallBack;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ParamInfoManager;
import dji.midware.data.model.P3.DataGimbalGetHandleParams;
import dji.midware.data.model.P3.DataGimbalGetPushAutoCalibrationStatus;
import dji.midware.data.model.P3.DataGimbalGetUserParams;
import dji.midware.data.model.P3.DataGimbalSetHandleParams;
import dji.midware.data.model.P3.DataSpecialControl;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on state and helpers inherited from AbstractGimbal: userParams, index, getGimbalIndex,
 * getReceiverId, setSettingParam and notifyValueChange.
 */
public class GimbalSettings extends AbstractGimbal {
    @Override
    protected void release() {
        super.release();
    }

    @Override
    public void registerCapabilities() {
        // Runs the parent's registration first, then declares this model's own limits, each range
        // given as minimum then maximum, e.g. pitch from -120 to 30 degrees and yaw from -180 to
        // 180; roll adjustment is marked unsupported.
        super.registerCapabilities();
        this.setCapabilityRange(CapabilityKey.ADJUST_PITCH, -120, 30);
        this.setCapabilityRange(CapabilityKey.ADJUST_YAW, -180, 180);
        this.setCapabilitySupported(CapabilityKey.ADJUST_ROLL, false);
        this.setCapabilityRange(CapabilityKey.PITCH_CONTROLLER_SPEED_COEFFICIENT, 0, 100);
        this.setCapabilityRange(CapabilityKey.YAW_CONTROLLER_SPEED_COEFFICIENT, 0, 100);
        this.setCapabilityRange(CapabilityKey.PITCH_CONTROLLER_SMOOTHING_FACTOR, 0, 30);
        this.setCapabilityRange(CapabilityKey.YAW_CONTROLLER_SMOOTHING_FACTOR, 0, 30);
        // Smooth-track acceleration and speed start at 1, whereas the deadbands and the controller
        // coefficients and smoothing factors may be 0.
        this.setCapabilityRange(CapabilityKey.PITCH_SMOOTH_TRACK_ACCELERATION, 1, 30);
        this.setCapabilityRange(CapabilityKey.YAW_SMOOTH_TRACK_ACCELERATION, 1, 30);
        this.setCapabilityRange(CapabilityKey.PITCH_SMOOTH_TRACK_SPEED, 1, 100);
        this.setCapabilityRange(CapabilityKey.YAW_SMOOTH_TRACK_SPEED, 1, 100);
        this.setCapabilityRange(CapabilityKey.PITCH_SMOOTH_TRACK_DEADBAND, 0, 90);
        this.setCapabilityRange(CapabilityKey.YAW_SMOOTH_TRACK_DEADBAND, 0, 90);
        this.setCapabilitySupported(CapabilityKey.PITCH_SMOOTH_TRACK_ENABLED, true);
        this.setCapabilitySupported(CapabilityKey.YAW_SMOOTH_TRACK_ENABLED, true);
        this.setCapabilitySupported(CapabilityKey.MOVEMENT_SETTINGS, true);
    }

    /**
     * Runs on an EventBus background thread; each pushed calibration status publishes its progress
     * as an Integer under "CalibrationProgress", so listeners on that key get updates without
     * polling.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushAutoCalibrationStatus status) {
        this.notifyValueChange(Integer.valueOf(status.getProgress()), this.buildKey("CalibrationProgress"));
    }

    @Override
    @SetterCommand(
            value = "MovementSettingsProfile"
    )
    public void setMovementSettingsProfile(MovementSettingsProfile profile, HardwareAbstraction.Callback result) {
        // UNKNOWN has no value the gimbal can accept, so it is rejected with COMMON_PARAM_ILLEGAL
        // before anything is sent; any other profile is written as the TABLE_CHOICE setting.
        if(profile == MovementSettingsProfile.UNKNOWN) {
            result.onFails(DJIError.COMMON_PARAM_ILLEGAL);
        } else {
            this.setSettingParam(profile.value(), DJIGimbalAbstraction.SettingParamCmd.TABLE_CHOICE, result);
        }
    }

    @Override
    @GetterCommand(
            value = "MovementSettingsProfile"
    )
    public void getMovementSettingsProfile(HardwareAbstraction.Callback result) {
        // A null callback makes this a no-op. The value is served from userParams without querying
        // the gimbal, so before that data has arrived the call fails with COMMON_TIMEOUT;
        // otherwise the preset id for this gimbal index is mapped by MovementSettingsProfile.find.
        if(result == null) {
        } else if(this.userParams == null) {
            result.onFails(DJIGimbalError.COMMON_TIMEOUT);
        } else {
            result.onSuccess(MovementSettingsProfile.find(this.userParams.getPresetID(this.getGimbalIndex())));
        }
    }

    @Override
    @SetterCommand(
            value = "ControllerMode"
    )
    public void setControllerMode(final ControllerMode cMode, final HardwareAbstraction.Callback result) {
        (new DataGimbalSetHandleParams()).setDualChannelEnable(cMode.value()).start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                if(null != result) {
                    result.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                // A failed write still succeeds if the cache already holds the same mode, so
                // re-applying the current mode does not report an error.
                GimbalSettings.this.checkCachedValue("ControllerMode", ControllerMode.class, cMode, result);
            }
        });
    }

    @Override
    @GetterCommand(
            value = "ControllerMode"
    )
    public void getControllerMode(final HardwareAbstraction.Callback result) {
        final DataGimbalGetHandleParams handleParams = new DataGimbalGetHandleParams();
        handleParams.start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                if(null != result) {
                    // The raw dual-channel value indexes ControllerMode.values() directly, e.g. 1
                    // picks the second constant, so the enum's declaration order must match the
                    // device encoding.
                    ControllerMode cMode = ControllerMode.values()[handleParams.getDualChannelEnable()];
                    result.onSuccess(cMode);
                }

            }

            @Override
            public void onFailure(Ccode ccode) {
                if(null != result) {
                    result.onFails(DJIError.getDJIError(ccode));
                }

            }
        });
    }

    @Override
    @SetterCommand(
            value = "PitchSmoothTrackEnabled"
    )
    public void setPitchSmoothTrackEnabled(boolean isEnable, HardwareAbstraction.Callback result) {
        // The gimbal parameter takes 1 for enabled and 0 for disabled.
        int enabledValue = isEnable?1:0;
        this.setSettingParam(enabledValue, DJIGimbalAbstraction.SettingParamCmd.PITCH_SMOOTH_TRACK_ENABLED, result);
    }

    @Override
    @SetterCommand(
            value = "YawSmoothTrackEnabled"
    )
    public void setYawSmoothTrackEnabled(boolean isEnable, HardwareAbstraction.Callback result) {
        int enabledValue = isEnable?1:0;
        this.setSettingParam(enabledValue, DJIGimbalAbstraction.SettingParamCmd.YAW_SMOOTH_TRACK_ENABLED, result);
    }

    @Override
    @GetterCommand(
            value = "PitchSmoothTrackEnabled"
    )
    public void getPitchSmoothTrackEnabled(final HardwareAbstraction.Callback result) {
        (new DataGimbalGetUserParams()).setInfos(new String[]{DJIGimbalAbstraction.SettingParamCmd.PITCH_SMOOTH_TRACK_ENABLED.getParamName()}).setReceiverId(this.getReceiverId(), DataGimbalGetUserParams.class).start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only a stored value of exactly 1 counts as enabled; any other value reports
                // false.
                boolean enabled = ParamInfoManager.read(DJIGimbalAbstraction.SettingParamCmd.PITCH_SMOOTH_TRACK_ENABLED.getParamName()).value.intValue() == 1;
                result.onSuccess(Boolean.valueOf(enabled));
            }

            @Override
            public void onFailure(Ccode ccode) {
                result.onFails(DJIError.getDJIError(ccode));
            }
        });
    }

    @Override
    @GetterCommand(
            value = "YawSmoothTrackEnabled"
    )
    public void getYawSmoothTrackEnabled(final HardwareAbstraction.Callback result) {
        (new DataGimbalGetUserParams()).setInfos(new String[]{DJIGimbalAbstraction.SettingParamCmd.YAW_SMOOTH_TRACK_ENABLED.getParamName()}).setReceiverId(this.getReceiverId(), DataGimbalGetUserParams.class).start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                boolean enabled = ParamInfoManager.read(DJIGimbalAbstraction.SettingParamCmd.YAW_SMOOTH_TRACK_ENABLED.getParamName()).value.intValue() == 1;
                result.onSuccess(Boolean.valueOf(enabled));
            }

            @Override
            public void onFailure(Ccode ccode) {
                result.onFails(DJIError.getDJIError(ccode));
            }
        });
    }

    @Override
    @ActionCommand(
            value = "ToggleSelfie"
    )
    public void toggleSelfie(HardwareAbstraction.Callback result) {
        // The selfie toggle is sent, and success is reported right after sending, without waiting
        // for any reply from the aircraft.
        DataSpecialControl.getInstance().selfieGimbal().start(20L);
        result.onSuccess(null);
    }

    @SetterCommand(
            value = "YawInvertedControlEnabled"
    )
    public void setYawInvertedControlEnabled(final boolean isEnable, final HardwareAbstraction.Callback result) {
        // Inverted yaw control is sent as the pan-direction field, 1 for inverted and 0 for
        // normal; a failure falls back to the cached-value check.
        int status = isEnable?1:0;
        (new DataGimbalSetHandleParams()).setPanDirection(status).start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                if(null != result) {
                    result.onSuccess(null);
                }

            }

            @Override
            public void onFailure(Ccode ccode) {
                GimbalSettings.this.checkCachedValue("YawInvertedControlEnabled", Boolean.class, Boolean.valueOf(isEnable), result);
            }
        });
    }

    @GetterCommand(
            value = "YawInvertedControlEnabled"
    )
    public void getYawInvertedControlEnabled(final HardwareAbstraction.Callback result) {
        final DataGimbalGetHandleParams handleParams = new DataGimbalGetHandleParams();
        handleParams.start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only a pan direction of 1 is reported as inverted; any other value gives false.
                int value = handleParams.getPanDirection();
                if(null != result) {
                    result.onSuccess(Boolean.valueOf(value == 1));
                }

            }

            @Override
            public void onFailure(Ccode ccode) {
                if(null != result) {
                    result.onFails(DJIGimbalError.getDJIError(ccode));
                }

            }
        });
    }

    @SetterCommand(
            value = "PitchInvertedControlEnabled"
    )
    public void setPitchInvertedControlEnabled(final boolean isEnable, final HardwareAbstraction.Callback result) {
        // Inverted pitch control is sent as the tilt-direction field, 1 for inverted and 0 for
        // normal, with the same cached-value fallback on failure.
        int status = isEnable?1:0;
        (new DataGimbalSetHandleParams()).setTiltDirection(status).start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                if(null != result) {
                    result.onSuccess(null);
                }

            }

            @Override
            public void onFailure(Ccode ccode) {
                GimbalSettings.this.checkCachedValue("PitchInvertedControlEnabled", Boolean.class, Boolean.valueOf(isEnable), result);
            }
        });
    }

    @GetterCommand(
            value = "PitchInvertedControlEnabled"
    )
    public void getPitchInvertedControlEnabled(final HardwareAbstraction.Callback result) {
        final DataGimbalGetHandleParams handleParams = new DataGimbalGetHandleParams();
        handleParams.start(new DJIDataCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only a tilt direction of 1 is reported as inverted; any other value gives false.
                int value = handleParams.getTiltDirection();
                if(null != result) {
                    result.onSuccess(Boolean.valueOf(value == 1));
                }

            }

            @Override
            public void onFailure(Ccode ccode) {
                if(null != result) {
                    result.onFails(DJIGimbalError.getDJIError(ccode));
                }

            }
        });
    }

    // After a failed write, reports success if the cached value already equals the requested one.
    private <T> void checkCachedValue(String key, final Class<T> type, final Object src, final HardwareAbstraction.Callback result) {
        // Looks up the "Gimbal" component at this gimbal's index under the given setting name.
        DJISDKCacheKey cacheKey = (new DJISDKCacheKey.Builder()).component("Gimbal").index(this.index).paramKey(key).build();
        DJISDKCache.getInstance().getValue(cacheKey, new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue value) {
                if(null != value) {
                    // The comparison is by reference, not equals: it matches enum constants and
                    // Booleans built with Boolean.valueOf, e.g. a request for true matches a
                    // cached Boolean.TRUE. type.cast throws ClassCastException if the cached data
                    // is not of the given type.
                    if(src == type.cast(value.getData())) {
                        if(null != result) {
                            result.onSuccess(null);
                        }
                    } else if(null != result) {
                        result.onFails(DJIGimbalError.RESULT_FAILED);
                    }
                } else if(null != result) {
                    result.onFails(DJIGimbalError.RESULT_FAILED);
                }

            }

            @Override
            public void onFails(DJIError error) {
                // If the cache lookup itself fails, its error is passed on unchanged rather than
                // RESULT_FAILED.
                if(null != result) {
                    result.onFails(error);
                }

            }
        });
    }
}
