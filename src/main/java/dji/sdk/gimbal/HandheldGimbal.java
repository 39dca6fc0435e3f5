/*
 * Builds a handheld gimbal on Inspire1Gimbal by copying three cache parameters (mobile device
 * mounted, balance state, motor overload) and calibration pushes into the shared state, and by
 * sending movement-settings pushes to a listener. The cache keys reach paramListener once
 * registerListeners has run; refreshState seeds the same three fields from cached values, and
 * destroy removes the listener. Calibration runs as a status-push state machine that sets
 * calibrating and calibrationSuccessful and counts down calibrationLatch at the finish. Setters
 * and getters go through the SDK cache and report back through MainThreadRunner. Each update
 * rebuilds state from the one stateBuilder, so fields set earlier carry into every later snapshot.
 */
package dji.sdk.gimbal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.error.DJIError;
import dji.common.error.DJIGimbalError;
import dji.common.gimbal.Axis;
import dji.common.gimbal.BalanceState;
import dji.common.gimbal.MovementSettings;
import dji.common.gimbal.MovementSettingsProfile;
import dji.common.handheldcontroller.ControllerMode;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.internal.util.CompletionTester;
import dji.internal.util.ConnectivityUtil;
import dji.internal.util.Util;
import dji.midware.data.model.P3.DataGimbalGetPushAutoCalibrationStatus;
import dji.midware.data.model.P3.DataGimbalGetPushUserParams;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.CountDownLatch;

public class HandheldGimbal extends Inspire1Gimbal {

    public static final int defaultValue = 0;
    public static final String gimbalType = "HandheldGimbal";
    /**
     * Status of the previous calibration push. It starts at -1, so a first push that is not 1 is
     * never taken as a finish.
     */
    private int lastCalibrationStatus = -1;
    private DJIError lastError;
    /**
     * Counted down when the status handler detects the end of a calibration.
     */
    private CountDownLatch calibrationLatch;
    /**
     * One listener serves all three registered keys and tells them apart by param name. Each match
     * sets one builder field, rebuilds state and notifies stateListener.
     */
    private DJIParamAccessListener paramListener = new DJIParamAccessListener() {
        @Override
        public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, final DJISDKCacheParamValue newValue) {
            // Null values or null data are dropped and leave the current state as it is.
            if (null == newValue || null == newValue.getData()) {
                return;
            }
            // stateListener is called directly here, not posted through MainThreadRunner as it is
            // on the calibration and refresh paths.
            if (key.getParamKey().equals("isMobileDeviceMounted")) {
                state = stateBuilder.isMobileDeviceMounted(CacheValueSetter.asBoolean(newValue.getData())).build();
                if (stateListener != null) {
                    stateListener.onUpdate(state);
                }
            } else if (key.getParamKey().equals("BalanceState")) {
                state = stateBuilder.balanceState((BalanceState) newValue.getData()).build();
                if (stateListener != null) {
                    stateListener.onUpdate(state);
                }
            } else if (key.getParamKey().equals("IsMotorOverloaded")) {
                state = stateBuilder.isMotorOverloaded(CacheValueSetter.asBoolean(newValue.getData())).build();
                if (stateListener != null) {
                    stateListener.onUpdate(state);
                }
            }
        }
    };

    public HandheldGimbal() {
        // Replaces the calibration tester with a 30000 timeout. Verify reports true while the
        // latest state says calibrating, and false before any state exists.
        gimbalCalibrationCompletionTester = new CompletionTester(null, 30000, gimbalCalibHolder) {
            @Override
            public boolean Verify() {
                if (state != null) {
                    return state.isCalibrating();
                }
                return false;
            }
        };
    }

    @Override
    public void setMovementSettingsCallback(@Nullable MovementSettings.Callback callback) {
        // super stores the callback first, so the push replayed below already finds
        // movementSettingsListener set.
        super.setMovementSettingsCallback(callback);
        // When user first set a MovementSettingsCallback, get a first push of data.
        onEvent3MainThread(DataGimbalGetPushUserParams.getInstance());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3MainThread(DataGimbalGetPushUserParams paramsPush) {
        // Stored before the listener check, so userParams follows every push even when no listener
        // is set.
        userParams = paramsPush;
        if (movementSettingsListener != null) {
            // The smooth-track flags are true only when the raw value is exactly 1, so 0 and 2
            // both read as false. The profile comes from the preset ID through
            // MovementSettingsProfile.find.
            final MovementSettings settings =
                new MovementSettings(
                    MovementSettingsProfile.find(paramsPush.getPresetID()),
                    paramsPush.getYawSmoothTrack() == 1,
                    paramsPush.getPitchSmoothTrack() == 1,
                    paramsPush.getYawSpeed(),
                    paramsPush.getPitchSpeed(),
                    paramsPush.getYawDeadband(),
                    paramsPush.getPitchDeadband(),
                    paramsPush.getYawAccel(),
                    paramsPush.getPitchAccel(),
                    paramsPush.getStickYawSmooth(),
                    paramsPush.getStickPitchSmooth(),
                    paramsPush.getStickYawSpeed(),
                    paramsPush.getStickPitchSpeed()
                );
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener can be cleared between posting and
                    // running.
                    if (movementSettingsListener != null) {
                        movementSettingsListener.onUpdate(settings);
                    }
                }
            });
        }
    }

    /**
     * Runs on a background thread and turns raw status codes into calibrating and
     * calibrationSuccessful flags. It then rebuilds state and posts it to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushAutoCalibrationStatus calibrationPush) {
        // Status 1 is the starting push, so set "calibrating" to true.
        int status = calibrationPush.getStatus();
        // A repeated 1 sets the same flags again and does not end the run.
        if (status == 1) {
            calibrating = true;
            calibrationSuccessful = false;
        }

        // When it is not the starting push and last push is a starting push, we can confirm it
        // as the finishing push.
        if (status != 1 && lastCalibrationStatus == 1) {
            // Example: pushes 1, 1, 3 keep calibrating true until the 3, which ends the run with
            // calibrationSuccessful false. Only a 0 right after a 1 counts as success.
            calibrationSuccessful = (status == 0);
            calibrating = false;

            Util.cdlCountDown(calibrationLatch);
        }

        // Progress is taken from every push, including pushes that change neither flag, such as a
        // 2 after a 2.
        calibrationProgress = calibrationPush.getProgress();
        state = stateBuilder
                .calibrationProgress(calibrationProgress)
                .isCalibrationSuccessful(calibrationSuccessful)
                .isCalibrating(calibrating)
                .build();

        // Updated only after the finish check has read the previous value. Updating it earlier
        // would hide the 1-then-other transition.
        lastCalibrationStatus = status;

        // The state snapshot is built here but handed to the listener on the main thread.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != stateListener) {
                    stateListener.onUpdate(state);
                }
            }
        });
    }

    @Override
    public void startCalibration(
            @Nullable CommonCallbacks.CompletionCallback callback) {
        new CompletionTester.KeyHolder("GIMBAL_AUTO_CALIBRATION", index);

        // Sent with a null action callback. The caller's callback goes to trackCalibration
        // instead.
        DJISDKCache.getInstance().performAction(KeyHelper.getGimbalKey("StartCalibration"), null);

        trackCalibration(callback);
    }

    @Override
    public void setSmoothTrackEnabled(
            @NonNull Axis axis, boolean enabled,
            @Nullable CommonCallbacks.CompletionCallback callback) {
        // Uses the same axis-to-parameter arguments as getSmoothTrackEnabled, so reads and writes
        // address the same keys.
        setAxisParam(axis, null, null, "PitchSmoothTrackEnabled",
                     "YawSmoothTrackEnabled", enabled, callback);
    }

    @Override
    public void getSmoothTrackEnabled(
            @NonNull Axis axis,
            @NonNull final CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        // A null callback ends the call before any cache request, since nothing could receive the
        // value.
        if (null == callback) {
            return;
        }

        DJISDKCacheKey key = getAxisKey(axis, null, null, "PitchSmoothTrackEnabled",
                                        "YawSmoothTrackEnabled");
        // When the requested axis has no key, the failure is reported straight on the calling
        // thread, not through MainThreadRunner.
        if (null == key) {
            callback.onFailure(DJIGimbalError.COMMON_UNSUPPORTED);
            return;
        }

        DJISDKCache.getInstance().getValue(key, new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue value) {
                // The cached value must be a Boolean; any other type throws ClassCastException
                // inside this callback.
                MainThreadRunner.notifySuccess(callback, (Boolean) value.getData());
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.notifyFailure(callback, error);
            }
        });
    }

    @Override
    public void setMovementSettingsProfile(
            @NonNull MovementSettingsProfile profile,
            @Nullable final CommonCallbacks.CompletionCallback callback) {
        // UNKNOWN is rejected before the cache is touched.
        if (profile == MovementSettingsProfile.UNKNOWN) {
            MainThreadRunner.notifyCompletion(callback, DJIError.COMMON_PARAM_ILLEGAL);
            return;
        }
        DJISDKCache.getInstance().setValue(KeyHelper.getGimbalKey("MovementSettingsProfile"),
            profile,
            new DJISetCallback() {
                @Override
                public void onSuccess() {
                    // A null error signals success to the completion callback.
                    MainThreadRunner.notifyCompletion(callback, (DJIError)null);
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyCompletion(callback, djiError);
                }
            });
    }

    @Override
    public void getMovementSettingsProfile(
            @NonNull final CommonCallbacks.CompletionCallbackWith<MovementSettingsProfile> callback) {
        if (null == callback) {
            return;
        }

        DJISDKCache.getInstance().getValue(KeyHelper.getGimbalKey("MovementSettingsProfile"),
            new DJIGetCallback() {
                @Override
                public void onSuccess(final DJISDKCacheParamValue value) {
                    // The cache must hold a MovementSettingsProfile under this key for the cast to
                    // succeed.
                    MainThreadRunner.notifySuccess(callback, (MovementSettingsProfile) value.getData());
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyFailure(callback, djiError);
                }
            });
    }

    @Override
    public void toggleSelfie(@Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().performAction(KeyHelper.getGimbalKey("ToggleSelfie"),
            new DJIActionCallback() {
            @Override
            public void onSuccess() {
                MainThreadRunner.notifyCompletion(callback, (DJIError)null);
            }

            @Override
            public void onFails(DJIError djiError) {
                MainThreadRunner.notifyCompletion(callback, djiError);
            }
        });
    }

    @Override
    public void setControllerMode(
            @NonNull ControllerMode mode,
            @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(KeyHelper.getGimbalKey("ControllerMode"),
            mode,
            new DJISetCallback() {
                @Override
                public void onSuccess() {
                    MainThreadRunner.notifyCompletion(callback, (DJIError)null);
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyCompletion(callback, djiError);
                }
            });
    }

    @Override
    public void getControllerMode(
            @NonNull final CommonCallbacks.CompletionCallbackWith<ControllerMode> callback) {
        if (null == callback) {
            return;
        }

        DJISDKCache.getInstance().getValue(KeyHelper.getGimbalKey("ControllerMode"),
            new DJIGetCallback() {
                @Override
                public void onSuccess(final DJISDKCacheParamValue value) {
                    // The cache must hold a ControllerMode under this key for the cast to succeed.
                    MainThreadRunner.notifySuccess(callback, (ControllerMode) value.getData());
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyFailure(callback, djiError);
                }
            });
    }

    @Override
    public void setInvertedControlEnabled(
            @NonNull Axis axis, boolean enabled,
            @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Only YAW selects the yaw key; every other axis writes the pitch key.
        if (axis == Axis.YAW) {
            // These keys carry this gimbal's index, unlike the index-free keys used by
            // registerListeners and refreshState.
            DJISDKCacheKey yawInvertedControlKey = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(index)
                    .param("YawInvertedControlEnabled")
                    .build();
            DJISDKCache.getInstance().setValue(yawInvertedControlKey, enabled, new DJISetCallback() {
                @Override
                public void onSuccess() {
                    MainThreadRunner.notifyCompletion(callback, (DJIError)null);
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyCompletion(callback, djiError);
                }
            });
        } else {
            DJISDKCacheKey pitchInvertedControlKey = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(index)
                    .param("PitchInvertedControlEnabled")
                    .build();
            DJISDKCache.getInstance().setValue(pitchInvertedControlKey, enabled, new DJISetCallback() {
                @Override
                public void onSuccess() {
                    MainThreadRunner.notifyCompletion(callback, (DJIError)null);
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyCompletion(callback, djiError);
                }
            });
        }
    }

    @Override
    public void getInvertedControlEnabled(
            @NonNull Axis axis,
            @NonNull final CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        if (callback == null) {
            return;
        }

        // Same axis mapping as the setter: anything that is not YAW reads the pitch key.
        if (axis == Axis.YAW) {
            DJISDKCacheKey invertedControlKey = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(index)
                    .param("YawInvertedControlEnabled")
                    .build();
            DJISDKCache.getInstance().getValue(invertedControlKey, new DJIGetCallback() {
                @Override
                public void onSuccess(final DJISDKCacheParamValue value) {
                    MainThreadRunner.notifySuccess(callback, (Boolean) value.getData());
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyFailure(callback, djiError);
                }
            });
        } else {
            DJISDKCacheKey invertedControlKey = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(index)
                    .param("PitchInvertedControlEnabled")
                    .build();
            DJISDKCache.getInstance().getValue(invertedControlKey, new DJIGetCallback() {
                @Override
                public void onSuccess(final DJISDKCacheParamValue value) {
                    MainThreadRunner.notifySuccess(callback, (Boolean) value.getData());
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyFailure(callback, djiError);
                }
            });
        }
    }

    @Override
    protected void registerListeners() {
        // All three keys are registered with the shared paramListener.
        DJISDKCacheKey isMobileDeviceMountedKey = new DJISDKCacheKey.Builder()
            .component("Gimbal")
            .param("isMobileDeviceMounted")
            .build();
        DJISDKCache.getInstance()
            .startListeningForUpdates(isMobileDeviceMountedKey, paramListener, false);

        DJISDKCacheKey balanceStateKey = new DJISDKCacheKey.Builder()
            .component("Gimbal")
            .param("BalanceState")
            .build();
        DJISDKCache.getInstance()
            .startListeningForUpdates(balanceStateKey, paramListener, false);

        DJISDKCacheKey motorOverloadedKey = new DJISDKCacheKey.Builder()
            .component("Gimbal")
            .param("IsMotorOverloaded")
            .build();
        DJISDKCache.getInstance()
            .startListeningForUpdates(motorOverloadedKey, paramListener, false);
    }

    @Override
    protected void unregisterListeners() {
        // One call on the shared listener object covers the three registrations.
        DJISDKCache.getInstance().stopListening(paramListener);
    }

    @Override
    protected void destroy() {
        super.destroy();
        unregisterListeners();
    }

    @Override
    protected void refreshState() {
        // The parent refresh runs first. The three cached values are then layered onto
        // stateBuilder and built once.
        super.refreshState();

        DJISDKCacheKey isMobileDeviceMountedKey = new DJISDKCacheKey.Builder()
            .component("Gimbal")
            .param("isMobileDeviceMounted")
            .build();

        DJISDKCacheKey balanceStateKey = new DJISDKCacheKey.Builder()
            .component("Gimbal")
            .param("BalanceState")
            .build();

        DJISDKCacheKey motorOverloadedKey = new DJISDKCacheKey.Builder()
            .component("Gimbal")
            .param("IsMotorOverloaded")
            .build();

        DJISDKCacheParamValue isMobileDeviceMountedValue =
            DJISDKCache.getInstance().getAvailableValue(isMobileDeviceMountedKey);
        // A key with no cached value leaves the builder's earlier field in place rather than
        // clearing it.
        if (null != isMobileDeviceMountedValue) {
            // Cast straight to Boolean here, whereas paramListener converts through
            // CacheValueSetter.asBoolean.
            stateBuilder.isMobileDeviceMounted((Boolean) isMobileDeviceMountedValue.getData());
        }

        DJISDKCacheParamValue balanceStateValue =
            DJISDKCache.getInstance().getAvailableValue(balanceStateKey);
        if (null != balanceStateValue) {
            stateBuilder.balanceState((BalanceState) balanceStateValue.getData());
        }

        DJISDKCacheParamValue motorOverloadedValue =
            DJISDKCache.getInstance().getAvailableValue(motorOverloadedKey);
        if (null != motorOverloadedValue) {
            stateBuilder.isMotorOverloaded((Boolean) motorOverloadedValue.getData());
        }

        // Initialize the current state.
        state = stateBuilder.build();

        // Notify state listeners.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != stateListener) {
                    stateListener.onUpdate(state);
                }
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reads a static connectivity flag, so every instance gives the same answer whatever its
        // index.
        return ConnectivityUtil.isGimbalConnected;
    }
}
