/*
 * Each instance subscribes to EventBus when constructed and leaves it in destroy. While a state
 * listener is set, attitude pushes arriving on a background thread rebuild a GimbalState from the
 * calibration fields and post it to the main thread. Calibration first performs the cache action
 * and, once it is accepted, hands the callback to the subtype's completion tester. Subtypes supply
 * the listener hooks, write values through the setters, and reach per-axis parameters through
 * getAxisKey and setAxisParam.
 */
package dji.sdk.gimbal;

import dji.common.error.DJIError;
import dji.common.error.DJIGimbalError;
import dji.common.gimbal.Axis;
import dji.common.gimbal.BalanceTestResult;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.MovementSettings;
import dji.common.util.CommonCallbacks;
import dji.internal.util.CompletionTester;
import dji.internal.util.ConnectivityUtil;
import dji.internal.util.MainThreadRunner;
import dji.internal.util.Util;
import dji.midware.data.model.P3.DataGimbalGetPushParams;
import dji.midware.data.model.P3.DataGimbalGetPushUserParams;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The common part of the gimbal types: the state they publish, calibration through the
 * "StartCalibration" key followed by the type's completion tester, and the gimbal pushes they hear
 * on EventBus.
 */
public abstract class AbstractGimbal extends Gimbal {

    protected CompletionTester.KeyHolder gimbalResetHolder = new CompletionTester.KeyHolder("GIMBAL_RESET", 0);
    protected CompletionTester.KeyHolder gimbalCalibHolder = new CompletionTester.KeyHolder("GIMBAL_AUTO_CALIBRATION", 0);
    /**
     * Not assigned here; trackCalibration calls start on the calibration tester, so a subtype must
     * set it before startCalibration can report success.
     */
    protected CompletionTester gimbalResetCompletionTester;
    protected CompletionTester gimbalCalibrationCompletionTester;

    /**
     * One builder serves every refresh, so each built state carries the calibration values last
     * written into it.
     */
    protected GimbalState.Builder stateBuilder = new GimbalState.Builder();
    protected GimbalState state;
    protected GimbalState.Callback stateListener;
    protected MovementSettings.Callback movementSettingsListener;
    protected DataGimbalGetPushUserParams userParams;

    /**
     * Written by subtypes through the setters below; refreshState copies these three into the
     * state.
     */
    protected int calibrationProgress;
    protected boolean calibrating;
    protected boolean calibrationSuccessful;
    /**
     * Stored only; refreshState does not put the balance-test values into the state.
     */
    protected boolean balanceTesting;
    protected BalanceTestResult pitchTestResult;
    protected BalanceTestResult rollTestResult;

    public AbstractGimbal() {
        // Registering here means pushes reach the instance from construction until destroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /** The id the gimbal's pushes carry: its component index. */
    public int getGimbalId() {
        return index;
    }

    @Override
    public boolean isConnected() {
        // A static flag, so every gimbal instance reports the same connectivity whatever its
        // index.
        return ConnectivityUtil.isGimbalConnected;
    }

    @Override
    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        getString("Gimbal", "FirmwareVersion", callback);
    }

    @Override
    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        getString("Gimbal", "SerialNumber", callback);
    }

    @Override
    public void setStateCallback(GimbalState.Callback callback) {
        // Storing the listener first lets refreshState see it; the hooks are always unregistered
        // before any re-registration, and a null callback only unregisters, with no state sent.
        stateListener = callback;
        unregisterListeners();
        if (callback != null) {
            registerListeners();
            // Sends the current state at once instead of waiting for the next attitude push.
            refreshState();
        }
    }

    @Override
    public void setMovementSettingsCallback(MovementSettings.Callback callback) {
        movementSettingsListener = callback;
    }

    @Override
    public void startCalibration(final CommonCallbacks.CompletionCallback callback) {
        // The cache action targets this gimbal's index; a failure goes straight to the callback on
        // the main thread, while success defers the answer to trackCalibration.
        DJISDKCache.getInstance().performAction(KeyHelper.get("Gimbal", index, "StartCalibration"), new DJIActionCallback() {
            @Override
            public void onSuccess() {
                trackCalibration(callback);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.notifyCompletion(callback, error);
            }
        });
    }

    /** Reports to the callback once the type's calibration tester sees the calibration under way. */
    protected void trackCalibration(CommonCallbacks.CompletionCallback callback) {
        gimbalCalibrationCompletionTester.start(callback);
    }

    /** Each attitude push refreshes the state the listener gets. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushParams paramsPush) {
        // The push's contents are unused; the check skips building state when nobody listens, and
        // refreshState relies on the stored calibration fields.
        if (stateListener != null) {
            refreshState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3MainThread(DataGimbalGetPushUserParams paramsPush) {
        userParams = paramsPush;
    }

    /** The key of the axis' parameter, or null when the axis has none. */
    protected DJISDKCacheKey getAxisKey(Axis axis, String component, String rollKey, String pitchKey, String yawKey) {
        // Pitch picks pitchKey, yaw picks yawKey, and any other axis, null included, falls to
        // rollKey; for example YAW with a null yawKey yields null.
        String paramKey = axis == Axis.PITCH ? pitchKey : axis == Axis.YAW ? yawKey : rollKey;
        if (paramKey == null) {
            return null;
        }
        // A null component defaults to "Gimbal", and the key always carries this gimbal's index.
        return new DJISDKCacheKey.Builder().component(component == null ? "Gimbal" : component).index(index)
                .paramKey(paramKey).build();
    }

    /** Sets the axis' parameter; an axis with no key is unsupported. */
    protected void setAxisParam(Axis axis, String component, String rollKey, String pitchKey, String yawKey, Object value,
                                final CommonCallbacks.CompletionCallback callback) {
        DJISDKCacheKey key = getAxisKey(axis, component, rollKey, pitchKey, yawKey);
        if (key == null) {
            // An axis without a key fails with COMMON_UNSUPPORTED on the main thread without
            // touching the cache.
            MainThreadRunner.notifyCompletion(callback, DJIGimbalError.COMMON_UNSUPPORTED);
            return;
        }
        DJISDKCache.getInstance().setValue(key, value, Util.getDefaultSetCallback(callback));
    }

    protected void registerListeners() {
    }

    protected void unregisterListeners() {
    }

    /** Rebuilds the state from the calibration values and tells the listener. */
    protected void refreshState() {
        // The runnable re-checks the listener because it may be cleared between posting and
        // running.
        state = stateBuilder.calibrationProgress(calibrationProgress).isCalibrating(calibrating)
                .isCalibrationSuccessful(calibrationSuccessful).build();
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onUpdate(state);
                }
            }
        });
    }

    @Override
    protected void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * These setters do not publish; the values reach the listener on the next refreshState.
     */
    protected void setCalibrating(boolean calibrating) {
        this.calibrating = calibrating;
    }

    protected void setCalibrationSuccessful(boolean calibrationSuccessful) {
        this.calibrationSuccessful = calibrationSuccessful;
    }

    protected void setBalanceTesting(boolean balanceTesting) {
        this.balanceTesting = balanceTesting;
    }

    protected void setPitchTestResult(BalanceTestResult pitchTestResult) {
        this.pitchTestResult = pitchTestResult;
    }

    protected void setRollTestResult(BalanceTestResult rollTestResult) {
        this.rollTestResult = rollTestResult;
    }
}
