/*
 * Each FlightController call becomes a get, set or action on a flight-controller cache key, with
 * the caller's callback wrapped by Util's default callbacks; boolean capabilities read cached
 * values directly. The constructor registers with EventBus, and three background subscribers turn
 * OSD, ADS-B and onboard-data pushes into objects handed to the callbacks FlightController holds.
 * IMU state is followed by listening to four cache keys for each IMU. destroy must run to
 * unregister from EventBus and to stop that listening.
 */
package dji.sdk.flightcontroller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.ControlGimbalBehavior;
import dji.common.flightcontroller.ControlMode;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.IOStateOnBoard;
import dji.common.flightcontroller.PowerStateOnBoard;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.flightcontroller.adsb.AirSenseSystemInformation;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.SensorState;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks.CompletionCallback;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.internal.analytics.listener.ProductLifecycleListener;
import dji.internal.util.Util;
import dji.midware.data.model.P3.DataAdsbGetPushWarning;
import dji.midware.data.model.P3.DataFlycGetPushOnboardData;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.data.params.P3.ParamInfo;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The flight controller over the cache's flight-controller keys, which the flight-controller abstraction
 * serves with the flight controller's commands (a key it does not serve answers COMMON_UNSUPPORTED). It keeps
 * the state the flight controller pushes and hands each push to the state, IMU, AirSense and onboard-device
 * callbacks.
 */
public class BaseFlightConfig extends FlightController {
    /**
     * Order matters: onImuUpdate reads these by position (gyroscope, accelerometer, calibration
     * progress, calibration state) to fill IMUState.
     */
    private static final String[] IMU_KEYS = {"IMUStateGyroscopeState", "IMUStateAcceleratorState",
            "IMUStateCalibrationProgress", "IMUStateCalibrationState"};

    protected boolean optionalFeatureEnabled;
    protected boolean extendedFeatureEnabled;
    protected ParamInfo imuCalibrationState;
    protected ParamInfo imuTemperatureCalibrationCount;
    /**
     * One listener is shared by every IMU key. It ignores the values passed in and rebuilds the
     * whole state of the IMU whose sub-component index changed.
     */
    private final DJIParamAccessListener imuListener = (key, oldValue, newValue) -> onImuUpdate(key.getSubComponentIndex());

    public BaseFlightConfig() {
        // Registers at construction, so pushes reach this object from then until destroy
        // unregisters it; a controller that is never destroyed stays registered.
        EventBus.getDefault().register(this);
    }

    /** The key of a flight-controller parameter. */
    static DJISDKCacheKey getKey(String paramKey) {
        // Every set, get and act call goes through here, so every key in this class is a
        // flight-controller key.
        return KeyHelper.getFlightControllerKey(paramKey);
    }

    /**
     * The value goes to the cache as given, and a null callback is passed to Util's wrapper
     * unchanged.
     */
    private static void set(String key, Object value, CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(getKey(key), value, Util.getDefaultSetCallback(callback));
    }

    /**
     * Extra args are forwarded to the cache read, as getOnBoardIO does with its pin.
     */
    private static <T> void get(String key, CompletionCallbackWith<T> callback, Object... args) {
        DJISDKCache.getInstance().getValue(getKey(key), Util.getDefaultGetCallback(callback), args);
    }

    /**
     * Action inputs travel as varargs, forwarded in order; e.g. initOnBoardIO passes the pin and
     * then the mode.
     */
    private static void act(String key, CompletionCallback callback, Object... args) {
        DJISDKCache.getInstance().performAction(getKey(key), Util.getDefaultActionCallback(callback), args);
    }

    /**
     * Returns at once with the value CacheValueSetter gives, unlike get, which answers through a
     * callback.
     */
    private static boolean flag(String key) {
        return CacheValueSetter.toBoolean(CacheValueSetter.getFlightControllerValue(key));
    }

    /**
     * Built by hand because IMU keys carry a sub-component, Imu, with its own index under flight
     * controller 0. E.g. IMU 1's gyroscope state is FlightController 0 / Imu 1 /
     * IMUStateGyroscopeState.
     */
    private static DJISDKCacheKey imuKey(int index, String paramKey) {
        return new DJISDKCacheKey.Builder().component("FlightController").index(0).subComponent("Imu")
                .subComponentIndex(index).paramKey(paramKey).build();
    }

    @Override
    public boolean isConnected() {
        // Uses the product's Connection value, not a flight-controller key, so the controller
        // counts as connected whenever the product does.
        return CacheValueSetter.toBoolean(CacheValueSetter.getProductValue("Connection"));
    }

    /**
     * Firmware and serial are read under the flight-controller component, unlike the product key
     * isConnected uses.
     */
    @Override
    public void getFirmwareVersion(CompletionCallbackWith<String> callback) {
        get("FirmwareVersion", callback);
    }

    @Override
    public void getSerialNumber(CompletionCallbackWith<String> callback) {
        get("SerialNumber", callback);
    }

    @Override
    public boolean isFlightAssistantSupported() {
        return flag("IntelligentFlightAssistantSupported");
    }

    /**
     * These two capabilities are fixed at false and never consult the cache.
     */
    @Override
    public boolean isLandingGearMovable() {
        return false;
    }

    @Override
    public boolean isRTKSupported() {
        return false;
    }

    /**
     * Every setter sends its argument unchanged under the key of the same name, and its callback
     * may be null.
     */
    @Override
    public void setConnectionFailSafeBehavior(@NonNull ConnectionFailSafeBehavior behavior, @Nullable CompletionCallback callback) {
        set("ConnectionFailSafeBehavior", behavior, callback);
    }

    @Override
    public void getConnectionFailSafeBehavior(@NonNull CompletionCallbackWith<ConnectionFailSafeBehavior> callback) {
        get("ConnectionFailSafeBehavior", callback);
    }

    @Override
    public void setNoviceModeEnabled(boolean enable, @Nullable CompletionCallback callback) {
        set("NoviceModeEnabled", enable, callback);
    }

    @Override
    public void getNoviceModeEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("NoviceModeEnabled", callback);
    }

    /**
     * TakeOff and CancelTakeOff are separate actions, each with its own callback.
     */
    @Override
    public void startTakeoff(@Nullable CompletionCallback callback) {
        act("TakeOff", callback);
    }

    @Override
    public void cancelTakeoff(@Nullable CompletionCallback callback) {
        act("CancelTakeOff", callback);
    }

    @Override
    public void startLanding(@Nullable CompletionCallback callback) {
        act("StartLanding", callback);
    }

    @Override
    public void cancelLanding(@Nullable CompletionCallback callback) {
        act("CancelLanding", callback);
    }

    @Override
    public void turnOnMotors(@Nullable CompletionCallback callback) {
        act("TurnOnMotors", callback);
    }

    @Override
    public void turnOffMotors(@Nullable CompletionCallback callback) {
        act("TurnOffMotors", callback);
    }

    @Override
    public void startGoHome(@Nullable CompletionCallback callback) {
        act("GoHome", callback);
    }

    @Override
    public void cancelGoHome(@Nullable CompletionCallback callback) {
        act("CancelGoHome", callback);
    }

    @Override
    public void setHomeLocation(@NonNull LocationCoordinate2D homeLocation, @Nullable CompletionCallback callback) {
        set("HomeLocation", homeLocation, callback);
    }

    @Override
    public void getHomeLocation(@NonNull CompletionCallbackWith<LocationCoordinate2D> callback) {
        get("HomeLocation", callback);
    }

    /**
     * The height is sent as given; this class does no range check.
     */
    @Override
    public void setGoHomeHeightInMeters(int height, @Nullable CompletionCallback callback) {
        set("GoHomeHeightInMeters", height, callback);
    }

    @Override
    public void getGoHomeHeightInMeters(@NonNull CompletionCallbackWith<Integer> callback) {
        get("GoHomeHeightInMeters", callback);
    }

    @Override
    public boolean isOnboardSDKDeviceAvailable() {
        return flag("IsOnboardSDKAvailable");
    }

    /**
     * The byte array is forwarded unchanged as the action's only argument; data coming back
     * arrives separately through the DataFlycGetPushOnboardData subscriber.
     */
    @Override
    public void sendDataToOnboardSDKDevice(byte[] data, @Nullable CompletionCallback callback) {
        act("SendDataToOnboardSDKDevice", callback, data);
    }

    @Override
    public void setLEDsEnabled(boolean enabled, @Nullable CompletionCallback callback) {
        set("LEDsEnabled", enabled, callback);
    }

    @Override
    public void getLEDsEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("LEDsEnabled", callback);
    }

    @Override
    public void setFlightOrientationMode(@NonNull FlightOrientationMode mode, @Nullable CompletionCallback callback) {
        set("FlightOrientationMode", mode, callback);
    }

    @Override
    public void lockCourseUsingCurrentHeading(@Nullable CompletionCallback callback) {
        act("LockCourseUsingCurrentHeading", callback);
    }

    /**
     * Reads the same key that setVirtualStickModeEnabled writes, so it tells whether the mode is
     * on, as far as the cache knows.
     */
    @Override
    public boolean isVirtualStickControlModeAvailable() {
        return flag("VirtualStickControlModeEnabled");
    }

    /**
     * Sends the stick data with the four control-mode fields as they stand at this call; a mode
     * changed later applies only to later sends.
     */
    @Override
    public void sendVirtualStickFlightControlData(@NonNull FlightControlData flightControlData, @Nullable CompletionCallback callback) {
        act("SendVirtualStickFlightControlData", callback, flightControlData, verticalControlMode, rollPitchControlMode,
                yawControlMode, rollPitchCoordinateSystem);
    }

    @Override
    public void setVirtualStickModeEnabled(boolean enabled, @Nullable CompletionCallback callback) {
        set("VirtualStickControlModeEnabled", enabled, callback);
    }

    @Override
    public void getVirtualStickModeEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("VirtualStickControlModeEnabled", callback);
    }

    /**
     * Percent values are sent unchecked. The low and serious-low thresholds are separate keys, and
     * nothing here checks that one is below the other.
     */
    @Override
    public void setLowBatteryWarningThreshold(int percent, @Nullable CompletionCallback callback) {
        set("LowBatteryWarningThreshold", percent, callback);
    }

    @Override
    public void getLowBatteryWarningThreshold(@NonNull CompletionCallbackWith<Integer> callback) {
        get("LowBatteryWarningThreshold", callback);
    }

    @Override
    public void setSeriousLowBatteryWarningThreshold(int percent, @Nullable CompletionCallback callback) {
        set("SeriousLowBatteryWarningThreshold", percent, callback);
    }

    @Override
    public void getSeriousLowBatteryWarningThreshold(@NonNull CompletionCallbackWith<Integer> callback) {
        get("SeriousLowBatteryWarningThreshold", callback);
    }

    /**
     * Unlike setHomeLocation, no coordinate is passed with this action.
     */
    @Override
    public void setHomeLocationUsingAircraftCurrentLocation(@Nullable CompletionCallback callback) {
        act("HomeLocationUsingAircraftCurrentLocation", callback);
    }

    @Override
    public void setMultipleFlightModeEnabled(boolean enabled, @Nullable CompletionCallback callback) {
        set("MultipleFlightModeEnabled", enabled, callback);
    }

    @Override
    public void getMultipleFlightModeEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("MultipleFlightModeEnabled", callback);
    }

    /** Follows the IMU keys of each IMU while a callback is set. */
    @Override
    public void setIMUStateCallback(@Nullable IMUState.Callback imuStateCallback) {
        // The callback is stored first, so updates triggered by the new listening already go to
        // it.
        this.imuStateCallback = imuStateCallback;
        // Stops all earlier listening before registering again, so replacing or clearing the
        // callback never leaves duplicate or stale listeners; passing null only stops.
        DJISDKCache.getInstance().stopListening(imuListener);
        // If the IMU count is 0, nothing is followed, and IMUs reported later need another call to
        // this method.
        for (int i = 0; imuStateCallback != null && i < getIMUCount(); i++) {
            for (String key : IMU_KEYS) {
                // Registers four keys for each IMU; e.g. two IMUs give eight registrations of the
                // same listener.
                DJISDKCache.getInstance().startListeningForUpdates(imuKey(i, key), imuListener, false);
            }
        }
    }

    private void onImuUpdate(int index) {
        // The callback is read once, so a concurrent clear cannot null it between the check and
        // the call.
        IMUState.Callback callback = imuStateCallback;
        Object[] values = new Object[IMU_KEYS.length];
        // Rebuilds from all four cached values, not only the key that changed, so each update is a
        // full snapshot; a value not yet cached is passed on as the cache returns it.
        for (int i = 0; i < values.length; i++) {
            values[i] = CacheValueSetter.getValue(imuKey(index, IMU_KEYS[i]));
        }
        if (callback != null) {
            // The casts assume the cache holds a SensorState, a number for the progress and a
            // CalibrationState at those positions; any other type throws ClassCastException on
            // this thread.
            callback.onUpdate(new IMUState(index, (SensorState) values[0], (SensorState) values[1],
                    CacheValueSetter.toInt(values[2]), (CalibrationState) values[3]));
        }
    }

    @Override
    public void startIMUCalibration(@Nullable CompletionCallback callback) {
        act("StartIMUCalibration", callback);
    }

    /** The aircraft calibrates its IMUs together, whichever one is named. */
    @Override
    public void startIMUCalibration(int imuid, @Nullable CompletionCallback callback) {
        // imuid is not sent, so both overloads send the same action.
        act("StartIMUCalibration", callback);
    }

    @Override
    public int getIMUCount() {
        // Read from the cache on each call; setIMUStateCallback uses it to decide how many IMUs to
        // follow.
        return CacheValueSetter.toInt(CacheValueSetter.getFlightControllerValue("ImuCount"));
    }

    /**
     * This ControlMode key is separate from the four virtual-stick mode fields sent with stick
     * data.
     */
    @Override
    public void setControlMode(@NonNull ControlMode controlMode, @Nullable CompletionCallback callback) {
        set("ControlMode", controlMode, callback);
    }

    @Override
    public void getControlMode(@NonNull CompletionCallbackWith<ControlMode> callback) {
        get("ControlMode", callback);
    }

    @Override
    public void setTripodModeEnabled(boolean enabled, @Nullable CompletionCallback callback) {
        set("TripodModeEnabled", enabled, callback);
    }

    @Override
    public void getTripodModeEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("TripodModeEnabled", callback);
    }

    @Override
    public void setAutoQuickSpinEnabled(boolean enabled, @Nullable CompletionCallback callback) {
        set("AutoQuickSpinEnabled", enabled, callback);
    }

    /**
     * Reads AutoQuickSpinEnabled, the same key that setAutoQuickSpinEnabled writes.
     */
    @Override
    public void getQuickSpinEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("AutoQuickSpinEnabled", callback);
    }

    /**
     * Takes a boxed Boolean, so a null is forwarded to the cache as the value.
     */
    @Override
    public void setTerrainFollowModeEnabled(Boolean enabled, @Nullable CompletionCallback callback) {
        set("TerrainFollowModeEnabled", enabled, callback);
    }

    @Override
    public void getTerrainFollowModeEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("TerrainFollowModeEnabled", callback);
    }

    @Override
    public void confirmLanding(@Nullable CompletionCallback callback) {
        act("ConfirmLanding", callback);
    }

    @Override
    public void getRCSwitchFlightModeMapping(@NonNull CompletionCallbackWith<RemoteControllerFlightMode[]> callback) {
        get("RCSwitchFlightModeMapping", callback);
    }

    @Override
    public void setSmartReturnToHomeEnabled(boolean enabled, @Nullable CompletionCallback callback) {
        set("SmartReturnToHomeEnabled", enabled, callback);
    }

    @Override
    public void getSmartReturnToHomeEnabled(@NonNull CompletionCallbackWith<Boolean> callback) {
        get("SmartReturnToHomeEnabled", callback);
    }

    /**
     * The boolean goes as the action's only argument.
     */
    @Override
    public void confirmSmartReturnToHomeRequest(boolean sure, @Nullable CompletionCallback callback) {
        act("ConfirmSmartReturnToHomeRequest", callback, sure);
    }

    @Override
    public void setOnBoardPowerState(PowerStateOnBoard onBoardPowerState, @Nullable CompletionCallback callback) {
        set("OnBoardPowerState", onBoardPowerState, callback);
    }

    @Override
    public void getOnBoardPowerState(@NonNull CompletionCallbackWith<PowerStateOnBoard> callback) {
        get("OnBoardPowerState", callback);
    }

    /**
     * Pin and mode go in that order. InitOnBoardIO and SetOnBoardIO take the same arguments but
     * are separate actions.
     */
    @Override
    public void initOnBoardIO(@NonNull Integer pin, @NonNull IOStateOnBoard modeOnBoard, @Nullable CompletionCallback callback) {
        act("InitOnBoardIO", callback, pin, modeOnBoard);
    }

    @Override
    public void setOnBoardIO(@NonNull Integer pin, @NonNull IOStateOnBoard modeOnBoard, @Nullable CompletionCallback callback) {
        act("SetOnBoardIO", callback, pin, modeOnBoard);
    }

    /**
     * The pin is the read's only extra argument and selects which pin's state comes back.
     */
    @Override
    public void getOnBoardIO(@NonNull Integer pin, @NonNull CompletionCallbackWith<IOStateOnBoard> onBoardIOState) {
        get("OnBoardIO", onBoardIOState, pin);
    }

    @Override
    public void setControlGimbalBehavior(@NonNull ControlGimbalBehavior controlGimbalBehavior, @Nullable CompletionCallback callback) {
        set("ControlGimbalBehavior", controlGimbalBehavior, callback);
    }

    @Override
    public void getControlGimbalBehavior(@NonNull CompletionCallbackWith<ControlGimbalBehavior> callback) {
        get("ControlGimbalBehavior", callback);
    }

    /**
     * Runs on an EventBus background thread for each OSD push, and the callbacks are called on
     * that same thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushCommon push) {
        // Builds a fresh snapshot for each push from attitude, velocity, height, the motor and
        // flying flags, satellite count and flight time.
        FlightControllerState state = new FlightControllerState.Builder()
                .attitude(push.getPitch(), push.getRoll(), push.getYaw())
                .velocity(push.getXSpeed(), push.getYSpeed(), push.getZSpeed())
                .altitude(push.getHeight())
                .areMotorsOn(push.isMotorUp())
                .isFlying(push.isFlying())
                .satelliteCount(push.getGpsNum())
                .flightTimeInSeconds(push.getFlyTime())
                .build();
        // The state is stored first; then the lifecycle listener and the state callback get the
        // same object, in that order.
        setState(state);
        ProductLifecycleListener.getInstance().flightControllerStateChanged(state);
        FlightControllerState.Callback callback = stateCallback;
        if (callback != null) {
            callback.onUpdate(state);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataAdsbGetPushWarning push) {
        // Only the warning level and the airplane count are taken from the push.
        AirSenseSystemInformation.Callback callback = adsbInfoCallback;
        if (callback != null) {
            callback.onUpdate(new AirSenseSystemInformation(push.getWarningLevel(), push.getAirplaneCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushOnboardData push) {
        // The received bytes go to the callback as the push returns them; with no callback, the
        // data is dropped.
        OnboardSDKDeviceDataCallback callback = onboardSDKDeviceDataCallback;
        if (callback != null) {
            callback.onReceive(push.getRecData());
        }
    }

    @Override
    protected void destroy() {
        // Unregisters first so no new push is delivered, then stops IMU listening, then lets the
        // base clear its callback map.
        EventBus.getDefault().unregister(this);
        DJISDKCache.getInstance().stopListening(imuListener);
        super.destroy();
    }
}
