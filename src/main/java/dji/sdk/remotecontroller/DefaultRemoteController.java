/*
 * Implements the remote-controller API in two ways: it turns pushed controller packets into
 * callback updates, and it sends most settings, queries and actions through the shared SDK cache
 * under the "RemoteController" component. Pushed packets arrive through EventBus subscriptions
 * registered in the constructor. Each handler turns a raw packet into a public state object and
 * passes it to the matching callback inherited from RemoteController. Each overridden callback
 * setter replays the latest packet, so a new listener gets a value at once. Hardware and focus
 * states build up in long-lived builders, so fields a packet does not touch keep their last value.
 * A Timer marks the focus controller idle once pushes stop, and master searching adds a cache
 * listener that lives from a successful start until a successful stop or destroy.
 */
package dji.sdk.remotecontroller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.Stick;
import dji.common.error.DJIError;
import dji.common.error.DJIRemoteControllerError;
import dji.common.product.Model;
import dji.common.remotecontroller.AircraftMapping;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.remotecontroller.AuthorizationInfo;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.remotecontroller.ChargeRemaining;
import dji.common.remotecontroller.ConnectToMasterResult;
import dji.common.remotecontroller.Credentials;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.FocusControllerState;
import dji.common.remotecontroller.GPSData;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.remotecontroller.GimbalControlSpeedCoefficient;
import dji.common.remotecontroller.GimbalMapping;
import dji.common.remotecontroller.GimbalMappingStyle;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.Information;
import dji.common.remotecontroller.PairingState;
import dji.common.remotecontroller.RCMode;
import dji.common.remotecontroller.RequestGimbalControlResult;
import dji.common.remotecontroller.ResponseForGimbalControl;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.internal.util.ConnectivityUtil;
import dji.internal.util.Util;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataRcAckGimbalCtrPermission;
import dji.midware.data.model.P3.DataRcGetGimbalControlMode;
import dji.midware.data.model.P3.DataRcGetPushBatteryInfo;
import dji.midware.data.model.P3.DataRcGetPushFollowFocus;
import dji.midware.data.model.P3.DataRcGetPushFollowFocus2;
import dji.midware.data.model.P3.DataRcGetPushGpsInfo;
import dji.midware.data.model.P3.DataRcGetPushParams;
import dji.midware.data.model.P3.DataRcGetPushRcCustomButtonsStatus;
import dji.midware.data.model.P3.DataRcGetSearchMode;
import dji.midware.util.ByteUtil;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared mutable state is written from several threads: EventBus background delivery, the focus
 * Timer thread, and the threads that call the setters directly, which replay packets on the
 * caller's own thread. None of the fields below is synchronized or volatile.
 */
public class DefaultRemoteController extends RemoteController {
    private static final String logTag = "BaseRemoteController";

    /**
     * Set only after a successful StartSearchMaster action with a non-null callback. It is cleared
     * by stopListeningForMasterUpdates, so list updates after a stop or destroy reach nobody.
     */
    private RemoteController.MasterSearchingCallback masterSearchingCallback;

    /**
     * Kept for the object's whole life, so a parameters push and a custom-buttons push each change
     * only their own fields, and every build() also carries the fields last set by the other
     * handler.
     */
    private HardwareState.Builder hardwareStateBuilder = new HardwareState.Builder();
    /**
     * Built once from an empty builder at construction. The push handlers read only its
     * isPresent() flags, for the buttons and the 5D button, and never reassign it.
     */
    protected HardwareState hardwareState = hardwareStateBuilder.build();
    /**
     * Shared by buildFocusControllerState and the idle TimerTask. An idle tick changes only
     * isWorking and keeps the last control type and direction.
     */
    private FocusControllerState.Builder focusControllerStateBuilder = new FocusControllerState.Builder();
    /**
     * Latest focus state handed to the app. It is written by both push handlers and by the Timer
     * thread.
     */
    private FocusControllerState focusControllerState;
    /**
     * -1 means no idle timer is running. Any other value is the wall-clock millisecond time of the
     * last DataRcGetPushFollowFocus2 push, which the timer compares against.
     */
    private long lastFocusUpdateTime = -1;
    /**
     * Replaced by a new Timer each time monitoring restarts. A cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    private Timer focusTimer;
    private TimerTask focusTimerTask;
    /**
     * Starts false and changes only through the MasterSearchingState cache key. Until that key
     * reports true, AvailableMasters updates are dropped by notifyMasterListUpdate.
     */
    boolean isMasterSearching = false;

    // Reacts to changes of the master searching state and of the available masters list
    private DJIParamAccessListener paramAccessListener = (key, oldValue, newValue) -> {
        // Notifications with a null key, a null value or null data are ignored, so a cleared cache
        // entry neither changes isMasterSearching nor triggers a list callback.
        if (key != null && null != newValue && newValue.getData() != null) {
            String paramKey = key.getParamKey();
            if (paramKey.equals("MasterSearchingState")) {
                // The searching flag is updated before notifyMasterListUpdate runs. A state change
                // to true therefore sends the current master list straight away, while a change to
                // false sends nothing.
                isMasterSearching = CacheValueSetter.toBoolean(newValue.getData());
                notifyMasterListUpdate();
            } else if (paramKey.equals("AvailableMasters")) {
                notifyMasterListUpdate();
            }
        }
    };

    public DefaultRemoteController() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public boolean isMasterSlaveModeSupported() {
        // getAvailableValue only reads what the cache already holds and does not ask the
        // controller, so the answer depends on the cache having been filled earlier.
        DJISDKCacheParamValue paramValue = DJISDKCache.getInstance().getAvailableValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("IsMasterSlaveModeSupported").build());
        if (null != paramValue) {
            // The Object is unboxed to boolean. When no value is cached, the method returns false,
            // and every master-slave-gated call below then reports COMMON_UNSUPPORTED.
            return (boolean) paramValue.getData();
        }
        return false;
    }

    @Override
    public boolean isFocusControllerSupported() {
        DJISDKCacheParamValue paramValue = DJISDKCache.getInstance().getAvailableValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("IsFocusControllerSupported").build());

        if (null != paramValue) {
            return (boolean) paramValue.getData();
        }
        return false;
    }

    @Override
    protected void destroy() {

        // Unregistering first stops any further pushes from reaching callbacks while the base
        // class tears down.
        EventBus.getDefault().unregister(this);
        super.destroy();

        // Removes the master-list listener and clears masterSearchingCallback, even when no search
        // was ever started.
        stopListeningForMasterUpdates();
    }

    /**
     * EventBus BACKGROUND mode runs this off the main thread. When it is called from a setter
     * replay instead, it runs on the setter's thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushParams pushParams) {
        // A packet that has not received data yet has null getRecData. This guard also makes the
        // setter replay do nothing before the first real push.
        if (pushParams == null || pushParams.getRecData() == null) {
            return;
        }

        // With no callback the builder is left untouched, so stick and button fields are only as
        // fresh as the last push that arrived while a callback was set.
        if (null != hardwareStateCallback) {
            // Stick and wheel values are shifted by 1024, so a raw 1024 becomes 0; for example, an
            // aileron of 1324 and an elevator of 724 give a right stick of (300, -300). The
            // right-wheel offset is negated when isWheelPositive is false, and a foot-stool value
            // of true maps to transformation-switch state 1, false to 0. The flight-mode switch is
            // decoded per product type. Each button keeps the presence flag from the field
            // hardwareState and takes its pressed flag from the packet, where playback and C1/C2
            // count as pressed only when equal to 1.
            hardwareStateBuilder
                    .rightStick(new Stick(pushParams.getAileron() - 1024, pushParams.getElevator() - 1024))
                    .leftStick(new Stick(pushParams.getRudder() - 1024, pushParams.getThrottle() - 1024))
                    .leftWheel(pushParams.getGyroValue() - 1024)
                    .rightWheel(new HardwareState.RightWheel(pushParams.isWheelChanged(), pushParams.isWheelBtnDown(),
                            pushParams.isWheelPositive() ? pushParams.getWheelOffset() : -pushParams.getWheelOffset()))
                    .transformationSwitch(
                            new HardwareState.TransformationSwitch(HardwareState.TransformationSwitch.State.find(pushParams.getFootStool() ? 1 : 0)))
                    .flightModeSwitch(HardwareState.FlightModeSwitch.find(DJIProductManager.getInstance().getProductType(), pushParams.getMode()))
                    .goHomeButton(new HardwareState.Button(hardwareState.getGoHomeButton().isPresent(), pushParams.isGoHomeButtonPressed()))
                    .recordButton(new HardwareState.Button(hardwareState.getRecordButton().isPresent(), pushParams.getRecordStatus()))
                    .shutterButton(new HardwareState.Button(hardwareState.getShutterButton().isPresent(), pushParams.getShutterStatus()))
                    .playbackButton(new HardwareState.Button(hardwareState.getPlaybackButton().isPresent(), pushParams.getPlayback() == 1))
                    .c1Button(new HardwareState.Button(hardwareState.getC1Button().isPresent(), pushParams.getCustom1() == 1))
                    .c2Button(new HardwareState.Button(hardwareState.getC2Button().isPresent(), pushParams.getCustom2() == 1));
            // This local shadows the field of the same name; the field above still supplies the
            // isPresent() flags on later pushes.
            HardwareState hardwareState = hardwareStateBuilder.build();
            hardwareStateCallback.onUpdate(hardwareState);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushRcCustomButtonsStatus pushData) {
        // The whole packet is ignored when the field hardwareState marks the 5D button absent.
        // With an empty-built field, it stays ignored unless a subclass replaces that field.
        if (hardwareState.getFiveDButton().isPresent()) {
            if (hardwareStateCallback != null) {
                HardwareState.FiveDButtonDirection verticalDirection = HardwareState.FiveDButtonDirection.MIDDLE;
                HardwareState.FiveDButtonDirection horizontalDirection = HardwareState.FiveDButtonDirection.MIDDLE;

                if (pushData.isUp()) {
                    verticalDirection = HardwareState.FiveDButtonDirection.POSITIVE;
                }
                // Checked after up, so if a packet reports both up and down, the vertical
                // direction ends as NEGATIVE.
                if (pushData.isDown()) {
                    verticalDirection = HardwareState.FiveDButtonDirection.NEGATIVE;
                }
                if (pushData.isLeft()) {
                    horizontalDirection = HardwareState.FiveDButtonDirection.NEGATIVE;
                }
                // Checked after left, so left and right together give POSITIVE. No direction flags
                // leaves both axes at MIDDLE.
                if (pushData.isRight()) {
                    horizontalDirection = HardwareState.FiveDButtonDirection.POSITIVE;
                }

                // The argument order is pressed first, then presence, then vertical and horizontal
                // direction.
                hardwareStateBuilder.fiveDButton(new HardwareState.FiveDButton(pushData.isPressed(), hardwareState.getFiveDButton().isPresent(),
                        verticalDirection, horizontalDirection));

                // The build also carries the sticks and buttons from the last parameters push,
                // because the builder is shared.
                hardwareStateCallback.onUpdate(hardwareStateBuilder.build());
            }
        }
    }

    /**
     * True only when a product is connected, it has a model, and that model equals
     * Model.PHANTOM_4. Any null along the chain gives false rather than an exception.
     */
    protected boolean isPhantom4Product() {
        return ((DJISDKManager.getInstance().getProduct() != null) &&
                (DJISDKManager.getInstance().getProduct().getModel() != null) &&
                (DJISDKManager.getInstance().getProduct().getModel().equals(Model.PHANTOM_4)));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushGpsInfo pushInfo) {
        // Same early-out as the other handlers, so a replay before any GPS push does nothing.
        if (pushInfo == null || pushInfo.getRecData() == null) {
            return;
        }

        if (gpsDataCallback != null) {
            // Hour, minute, second, month and day are narrowed to byte, while year keeps its full
            // width.
            GPSData.Time time = new GPSData.Time.Builder().hour((byte) pushInfo.getHour())
                    .minute((byte) pushInfo.getMinute())
                    .second((byte) pushInfo.getSecond())
                    .year(pushInfo.getYear())
                    .month((byte) pushInfo.getMonth())
                    .day((byte) pushInfo.getDay())
                    .build();
            // GPSLocation takes longitude first, then latitude.
            GPSData.GPSLocation location = new GPSData.GPSLocation(pushInfo.getLongitude(), pushInfo.getLatitude());
            // X speed is reported as east speed and Y speed as north speed; validity comes
            // straight from getGpsStatus.
            GPSData gpsData = new GPSData.Builder().location(location)
                    .time(time)
                    .eastSpeed(pushInfo.getXSpeed())
                    .northSpeed(pushInfo.getYSpeed())
                    .satelliteCount(pushInfo.getGpsNum())
                    .locationAccuracy(pushInfo.getAccuracy())
                    .isValid(pushInfo.getGpsStatus())
                    .build();
            gpsDataCallback.onUpdate(gpsData);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushBatteryInfo pushInfo) {
        if (pushInfo == null || pushInfo.getRecData() == null) {
            return;
        }

        if (chargeRemainingCallback != null) {
            // getBatteryVolume is passed as the first ChargeRemaining argument and getBattery as
            // the second, so swapping them would swap the two reported values.
            int remain = pushInfo.getBatteryVolume();
            int charge = pushInfo.getBattery();
            ChargeRemaining chargeRemaining = new ChargeRemaining(remain, charge);
            chargeRemainingCallback.onUpdate(chargeRemaining);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcAckGimbalCtrPermission pushInfo) {
        if (pushInfo == null || pushInfo.getRecData() == null) {
            return;
        }

        if (controlRequestCallback != null) {
            // Only the identifier comes from the packet, taken as the first received byte. Name,
            // password and signal quality are constants, and hasGimbalControlPermission is always
            // set to true.
            Information information = new Information.Builder().identifier(pushInfo.getRecData()[0])
                    .name("")
                    .password("0000")
                    .signalQuality((short) 0)
                    .hasGimbalControlPermission(true)
                    .build();
            // The setter replay reaches this line too, so a newly set callback gets the last
            // request again if the packet still holds data.
            controlRequestCallback.onReceive(information);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushFollowFocus pushData) {
        if (pushData == null || pushData.getRecData() == null) {
            return;
        }

        // isFocusControllerSupported reads the cache on every push, so support that appears later
        // starts updates without a new subscription.
        if (focusControllerStateCallback != null && isFocusControllerSupported()) {
            // The enum values are passed as raw ints; buildFocusControllerState maps them back and
            // keeps earlier values for codes it does not know.
            focusControllerState = buildFocusControllerState(pushData.getCurCtrlStatus(), pushData.getCtrlType().value(),
                    pushData.getCtrlDirection().value());
            focusControllerStateCallback.onUpdate(focusControllerState);
        }
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushFollowFocus2 pushData) {
        // This packet type uses isGetted, not getRecData, to tell whether data has arrived.
        if (!pushData.isGetted()) {
            return;
        }

        if (focusControllerStateCallback != null && isFocusControllerSupported()) {
            // The timer is only created when none is running. Later pushes just move
            // lastFocusUpdateTime forward, so at most one idle timer exists at a time.
            if (lastFocusUpdateTime == -1) {
                // Runs on the Timer's own thread and sets shared fields there.
                focusTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // For example, with a last push at t=0 ms, the tick at 2000 sees exactly
                        // 2000, which is not over 2000, so it waits; the tick at 4000 sees 4000
                        // and reports idle. A push at t=3000 makes the 4000 tick see 1000, so it
                        // waits again. Idle is reported between 2 and 4 seconds after the last
                        // push.
                        if (System.currentTimeMillis() - lastFocusUpdateTime > 2000) {
                            focusControllerState = focusControllerStateBuilder.isWorking(false).build();
                            // The app may have cleared the callback since the push.
                            FocusControllerState.FocusControllerStateCallback callback = focusControllerStateCallback;
                            if (callback != null) {
                                callback.onUpdate(focusControllerState);
                            }
                            // Resetting the sentinel lets the next push build and schedule a fresh
                            // Timer.
                            lastFocusUpdateTime = -1;

                            // Cancelling the task stops its own repeats, and cancelling the Timer
                            // ends its background thread; a cancelled Timer cannot be used again.
                            this.cancel();
                            if (null != focusTimer) {
                                focusTimer.cancel();
                            }
                        }
                    }
                };

                // A new Timer is needed because the previous one, if any, was cancelled by its
                // task.
                focusTimer = new Timer();
                // The first check runs one period after scheduling, and then every 2000 ms until
                // the task finds the controller idle.
                focusTimer.schedule(focusTimerTask, 2000, 2000);
            }

            // The timestamp is written after the timer is scheduled, before its first tick a period
            // later, and each push pushes the idle deadline forward by resetting it.
            lastFocusUpdateTime = System.currentTimeMillis();

            // Built from the shared builder, so any idle flag set by an earlier timer tick is
            // overwritten here when the working status is 0 or 1.
            focusControllerState = buildFocusControllerState(pushData.getCurCtrlStatus(), pushData.getCtrlType().value(),
                    pushData.getCtrlDirection().value());
            focusControllerStateCallback.onUpdate(focusControllerState);
        }
    }

    /**
     * Mutates the shared builder and does not start from a fresh one. A code outside the listed
     * cases, such as a working status of 5, leaves that field at its previous value, and the first
     * build after construction uses the builder's defaults.
     */
    private FocusControllerState buildFocusControllerState(int workingStatus, int controlType, int direction) {
        // 0 clears isWorking and 1 sets it; any other value leaves it unchanged.
        switch (workingStatus) {
            case 0x00:
                focusControllerStateBuilder.isWorking(false);
                break;
            case 0x01:
                focusControllerStateBuilder.isWorking(true);
                break;
        }

        // 0, 1 and 2 select aperture, focus distance and focal length, and 10 (0x0A) selects
        // UNKNOWN.
        switch (controlType) {
            case 0x00:
                focusControllerStateBuilder.controlType(FocusControllerState.ControlType.APERTURE);
                break;
            case 0x01:
                focusControllerStateBuilder.controlType(FocusControllerState.ControlType.FOCUS_DISTANCE);
                break;
            case 0x02:
                focusControllerStateBuilder.controlType(FocusControllerState.ControlType.FOCAL_LENGTH);
                break;
            case 0x0A:
                focusControllerStateBuilder.controlType(FocusControllerState.ControlType.UNKNOWN);
                break;
        }

        // 0 is clockwise, 1 counter-clockwise, and 10 (0x0A) UNKNOWN.
        switch (direction) {
            case 0x00:
                focusControllerStateBuilder.direction(FocusControllerState.Direction.CLOCKWISE);
                break;
            case 0x01:
                focusControllerStateBuilder.direction(FocusControllerState.Direction.COUNTER_CLOCKWISE);
                break;
            case 0x0A:
                focusControllerStateBuilder.direction(FocusControllerState.Direction.UNKNOWN);
                break;
        }
        return focusControllerStateBuilder.build();
    }

    @Override
    public void setHardwareStateCallback(@Nullable HardwareState.HardwareStateCallback hardwareStateCallback) {
        // The base class stores the callback first, so the replays below see the new callback. A
        // null callback makes both replays return without output.
        super.setHardwareStateCallback(hardwareStateCallback);
        // Replays the latest parameters packet on this calling thread so the new callback gets a
        // state at once, provided data has arrived.
        onEvent3BackgroundThread(DataRcGetPushParams.getInstance());
        // The 5D-button replay only produces output when the field hardwareState marks that button
        // present.
        onEvent3BackgroundThread(DataRcGetPushRcCustomButtonsStatus.getInstance());
    }

    @Override
    public void setGPSDataCallback(@Nullable GPSData.Callback callback) {
        super.setGPSDataCallback(callback);
        // Replays the latest GPS packet right away if one has been received.
        onEvent3BackgroundThread(DataRcGetPushGpsInfo.getInstance());
    }

    @Override
    public void setChargeRemainingCallback(@Nullable ChargeRemaining.Callback callback) {
        super.setChargeRemainingCallback(callback);
        // Replays the latest battery packet right away if one has been received.
        onEvent3BackgroundThread(DataRcGetPushBatteryInfo.getInstance());
    }

    @Override
    public void setGimbalControlRequestFromSlaveCallback(@Nullable Information.ControlRequestCallback callback) {
        super.setGimbalControlRequestFromSlaveCallback(callback);
        // Replays the latest gimbal-permission packet, so a pending request is reported again to
        // the new callback.
        onEvent3BackgroundThread(DataRcAckGimbalCtrPermission.getInstance());
    }

    @Override
    public void setFocusControllerStateCallback(@Nullable FocusControllerState.FocusControllerStateCallback callback) {
        super.setFocusControllerStateCallback(callback);
        // Only the first follow-focus packet type is replayed; the DataRcGetPushFollowFocus2 path,
        // and so the idle timer, starts only on its next real push.
        onEvent3BackgroundThread(DataRcGetPushFollowFocus.getInstance());
    }

    @Override
    public void setName(@NonNull final String name, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Rejects a null name or one whose ByteUtil.getBytes form exceeds 6 bytes before any cache
        // call. A 6-byte name passes and a 7-byte one fails with COMMON_PARAM_ILLEGAL.
        if (name == null || ByteUtil.getBytes(name).length > 6) {
            MainThreadRunner.invokeCompletion(callback, DJIRemoteControllerError.COMMON_PARAM_ILLEGAL);
            return;
        }
        // The set result is forwarded from the cache callback; a null completion callback is
        // skipped in both branches.
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("Name").build(), name, new DJISetCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            MainThreadRunner.invokeCompletion(callback, null);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        if (callback != null) {
                            MainThreadRunner.invokeCompletion(callback, error);
                        }
                    }
                });
    }

    @Override
    public void getName(@NonNull final CommonCallbacks.CompletionCallbackWith<String> callback) {
        // Reads through the cache; the result reaches the app from inside the cache callback.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("Name").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                // A null value or a value that is not a String becomes COMMON_UNKNOWN rather than
                // a ClassCastException.
                if (cacheParamValue != null
                        && cacheParamValue.getData() instanceof String) {
                    String result = (String) cacheParamValue.getData();
                    MainThreadRunner.invokeSuccess(callback, result);
                } else {
                    MainThreadRunner.invokeFailure(callback, DJIError.COMMON_UNKNOWN);
                }
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeFailure(callback, error);
            }
        });
    }

    @Override
    public void setPassword(@NonNull final String password, @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("Password").build(), password, new DJISetCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            MainThreadRunner.invokeCompletion(callback, null);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getPassword(@NonNull final CommonCallbacks.CompletionCallbackWith<String> callback) {
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("Password").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                // The data is cast to String without a type check.
                String result = (String) cacheParamValue.getData();
                MainThreadRunner.invokeSuccess(callback, result);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeFailure(callback, error);
            }
        });
    }

    /**
     * Private helper behind getFirmwareVersion.
     */
    private void readFirmwareVersion(@NonNull final CommonCallbacks.CompletionCallbackWith<String> callback) {
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("FirmwareVersion").build(),
                new DJIGetCallback() {
                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        // A null wrapper, null data or a non-String value all report
                        // UNABLE_TO_GET_FIRMWARE_VERSION.
                        if (cacheParamValue == null || cacheParamValue.getData() == null
                                || !(cacheParamValue.getData() instanceof String)) {
                            MainThreadRunner.invokeFailure(callback, DJIRemoteControllerError.UNABLE_TO_GET_FIRMWARE_VERSION);
                        } else {
                            String res = (String) cacheParamValue.getData();
                            MainThreadRunner.invokeSuccess(callback, res);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        // The cache's own error is replaced by the same firmware-version error, so
                        // callers see one error code for every failure.
                        MainThreadRunner.invokeFailure(callback, DJIRemoteControllerError.UNABLE_TO_GET_FIRMWARE_VERSION);
                    }
                });
    }

    @Override
    public void startPairing(@Nullable final CommonCallbacks.CompletionCallback callback) {
        // An action key, not a value key: the cache performs the command and reports only success
        // or failure.
        DJISDKCache.getInstance().performAction(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("StartPairing").build(),
                new DJIActionCallback() {
                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void stopPairing(@Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().performAction(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("StopPairing").build(),
                new DJIActionCallback() {
                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getPairingState(@NonNull final CommonCallbacks.CompletionCallbackWith<PairingState> callback) {
        // The cached data is cast to PairingState without a null or type check.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("PairingState").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                PairingState stat = (PairingState) cacheParamValue.getData();
                MainThreadRunner.invokeSuccess(callback, stat);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeFailure(callback, error);
            }
        });
    }

    @Override
    public void setLeftWheelGimbalControlAxis(@NonNull GimbalAxis gimbalAxis,
                                              @Nullable final CommonCallbacks.CompletionCallback callback) {
        // A null axis is reported as COMMON_UNDEFINED without touching the cache.
        if (gimbalAxis == null) {
            MainThreadRunner.invokeCompletion(callback, DJIError.COMMON_UNDEFINED);
            return;
        }

        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("LeftWheelGimbalControlAxis").build(), gimbalAxis,
                new DJISetCallback() {
                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getLeftWheelGimbalControlAxis(@NonNull final CommonCallbacks.CompletionCallbackWith<GimbalAxis> callback) {
        DataRcGetGimbalControlMode.getInstance();
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("LeftWheelGimbalControlAxis").build(), new DJIGetCallback() {
                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        // Anything but a GimbalAxis in the cache, including null, is reported as
                        // COMMON_UNKNOWN.
                        if (cacheParamValue != null
                                && cacheParamValue.getData() instanceof GimbalAxis) {
                            GimbalAxis res = (GimbalAxis) cacheParamValue.getData();
                            MainThreadRunner.invokeSuccess(callback, res);
                        } else {
                            MainThreadRunner.invokeFailure(callback, DJIError.COMMON_UNKNOWN);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void setCustomButtonTags(@NonNull final CustomButtonTags customButtonTags,
                                    @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("CustomButtonTags").build(), customButtonTags,
                new DJISetCallback() {
                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getCustomButtonTags(@NonNull final CommonCallbacks.CompletionCallbackWith<CustomButtonTags> callback) {
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("CustomButtonTags").build(), new DJIGetCallback() {
                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        // A missing value or a value of another type is reported as
                        // COMMON_UNKNOWN.
                        if (cacheParamValue != null
                                && cacheParamValue.getData() instanceof CustomButtonTags) {
                            CustomButtonTags res = (CustomButtonTags) cacheParamValue.getData();
                            MainThreadRunner.invokeSuccess(callback, res);
                        } else {
                            MainThreadRunner.invokeFailure(callback, DJIError.COMMON_UNKNOWN);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        // The cache error is dropped and COMMON_UNKNOWN is reported instead.
                        MainThreadRunner.invokeFailure(callback, DJIError.COMMON_UNKNOWN);
                    }
                });
    }

    @Override
    public void setMode(@NonNull RCMode mode, @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("Mode").build(), mode, new DJISetCallback() {
                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getMode(@NonNull final CommonCallbacks.CompletionCallbackWith<RCMode> callback) {
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("Mode").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                // The cached data is cast to RCMode without a null or type check.
                RCMode mode = (RCMode) cacheParamValue.getData();
                MainThreadRunner.invokeSuccess(callback, mode);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeFailure(callback, error);
            }
        });
    }

    @Override
    public void connectToMaster(@NonNull final Credentials credentials,
                                @Nullable final CommonCallbacks.CompletionCallbackWith<ConnectToMasterResult> callback) {
        // The credentials travel as the action's extra argument, passed after the callback.
        DJISDKCache.getInstance().performAction(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("connectToMaster").build(), new DJIActionCallback() {

                    @Override
                    public void onSuccess() {
                        // Any successful action is reported as ACCEPTED; no other
                        // ConnectToMasterResult is produced here.
                        MainThreadRunner.invokeSuccess(callback, ConnectToMasterResult.ACCEPTED);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                }, credentials);
    }

    @Override
    public void getConnectedMasterCredentials(@NonNull final CommonCallbacks.CompletionCallbackWith<Credentials> callback) {
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("ConnectedMasterCredentials").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        Credentials res = (Credentials) cacheParamValue.getData();
                        MainThreadRunner.invokeSuccess(callback, res);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void getAvailableMasters(@NonNull final CommonCallbacks.CompletionCallbackWith<Information[]> callback) {
        // Fails at once with COMMON_UNSUPPORTED when the cache does not report master-slave
        // support, including when the flag is not cached yet.
        if (!isMasterSlaveModeSupported()) {
            MainThreadRunner.invokeFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("AvailableMasters").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        Information[] res = (Information[]) cacheParamValue.getData();
                        MainThreadRunner.invokeSuccess(callback, res);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void startMasterSearching(@NonNull final MasterSearchingCallback callback) {
        // On this path the callback is called directly on the caller's thread, not through
        // MainThreadRunner.
        if (!isMasterSlaveModeSupported()) {
            if (callback != null) {
                callback.onResult(DJIRemoteControllerError.COMMON_UNSUPPORTED);
            }
            return;
        }

        DJISDKCache.getInstance().performAction(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("StartSearchMaster").build(), new DJIActionCallback() {

                    @Override
                    public void onSuccess() {
                        // With a null callback the search still starts in the cache, but no
                        // listener is added and no updates are delivered.
                        if (callback != null) {
                            callback.onResult(null);
                            // onResult(null) runs before the callback is stored and the listener
                            // is added, so no list update can reach the callback before its start
                            // result.
                            masterSearchingCallback = callback;
                            startListeningForMasterUpdates();
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        if (callback != null) {
                            callback.onResult(error);
                        }
                    }
                });
    }

    private void startListeningForMasterUpdates() {
        DJISDKCacheKey key = new DJISDKCacheKey.Builder().component("RemoteController").paramKey("AvailableMasters").build();
        // Both keys share paramAccessListener, which tells them apart by param key.
        DJISDKCache.getInstance().startListeningForUpdates(key, paramAccessListener, false);
        DJISDKCacheKey key2 = new DJISDKCacheKey.Builder().component("RemoteController").paramKey("MasterSearchingState").build();
        DJISDKCache.getInstance().startListeningForUpdates(key2, paramAccessListener, false);
    }

    /**
     * Forwards the current master list only while isMasterSearching is true and a callback is
     * stored; otherwise the update is dropped.
     */
    final void notifyMasterListUpdate() {
        if (isMasterSearching) {
            // The list is read back from the cache by key, not taken from the listener's newValue,
            // so a MasterSearchingState change also yields the current list.
            Information[] res = (Information[]) CacheValueSetter
                    .getRemoteControllerValue("AvailableMasters");

            if (masterSearchingCallback != null) {
                masterSearchingCallback.onMasterListUpdate(res);
            }
        }
    }

    private void stopListeningForMasterUpdates() {
        // Removes paramAccessListener from every key it was registered on, so both master keys
        // stop notifying.
        DJISDKCache.getInstance().stopListening(paramAccessListener);
        // Clearing the callback here also silences notifyMasterListUpdate if a late notification
        // slips through.
        masterSearchingCallback = null;
    }

    @Override
    public void stopMasterSearching(@Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().performAction(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("StopMasterSearching").build(), new DJIActionCallback() {

                    @Override
                    public void onSuccess() {
                        // Completion is reported before the listener is removed; on failure the
                        // listener and callback stay in place.
                        MainThreadRunner.invokeCompletion(callback, null);
                        stopListeningForMasterUpdates();
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getMasterSearchingState(@NonNull final CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("MasterSearchingState").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        // The cache read only decides success or failure. The reported Boolean
                        // comes from DataRcGetSearchMode's getIsOpen, not from cacheParamValue.
                        Boolean state = DataRcGetSearchMode.getInstance().getIsOpen();
                        MainThreadRunner.invokeSuccess(callback, state);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void getSlaveList(@NonNull final CommonCallbacks.CompletionCallbackWith<Information[]> callback) {
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("SlaveList").build(), new DJIGetCallback() {

            @Override
            public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                // The cached data is cast to an Information array without a null check.
                Information[] result = (Information[]) cacheParamValue.getData();
                MainThreadRunner.invokeSuccess(callback, result);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.invokeFailure(callback, error);
            }
        });
    }

    @Override
    public void setAircraftMappingStyle(@NonNull AircraftMappingStyle style,
                                        @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("AircraftMappingStyle").build(), style, new DJISetCallback() {

                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getAircraftMappingStyle(@NonNull final CommonCallbacks.CompletionCallbackWith<AircraftMappingStyle> callback) {
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("AircraftMappingStyle").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        // A missing value is reported as COMMON_EXECUTION_FAILED rather than as a
                        // null success.
                        if (cacheParamValue != null && cacheParamValue.getData() != null) {
                            AircraftMappingStyle result = (AircraftMappingStyle) cacheParamValue.getData();
                            MainThreadRunner.invokeSuccess(callback, result);
                        } else {
                            MainThreadRunner.invokeFailure(callback, DJIError.COMMON_EXECUTION_FAILED);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void setCustomAircraftMapping(@NonNull AircraftMapping mapping,
                                         @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("AircraftCustomMapping").build(), mapping, new DJISetCallback() {

                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);

                    }

                    @Override
                    public void onFails(DJIError error) {
                        if (callback != null) {
                            MainThreadRunner.invokeCompletion(callback, error);
                        }
                    }
                });
    }

    @Override
    public void getCustomAircraftMapping(@NonNull final CommonCallbacks.CompletionCallbackWith<AircraftMapping> callback) {
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("AircraftCustomMapping").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        if (cacheParamValue != null && cacheParamValue.getData() != null) {
                            AircraftMapping result = (AircraftMapping) cacheParamValue.getData();
                            MainThreadRunner.invokeSuccess(callback, result);
                        } else {
                            MainThreadRunner.invokeFailure(callback, DJIError.COMMON_EXECUTION_FAILED);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void setGimbalMappingStyle(@NonNull GimbalMappingStyle style,
                                      @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("GimbalMappingStyle").build(), style, new DJISetCallback() {

                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getGimbalMappingStyle(@NonNull final CommonCallbacks.CompletionCallbackWith<GimbalMappingStyle> callback) {
        // Reading the gimbal mapping style requires master-slave support; setGimbalMappingStyle
        // above goes to the cache without this gate.
        if (!isMasterSlaveModeSupported()) {
            MainThreadRunner.invokeFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("GimbalMappingStyle").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        if (cacheParamValue != null && cacheParamValue.getData() != null) {
                            GimbalMappingStyle result = (GimbalMappingStyle) cacheParamValue.getData();
                            MainThreadRunner.invokeSuccess(callback, result);
                        } else {
                            MainThreadRunner.invokeFailure(callback, DJIError.COMMON_EXECUTION_FAILED);
                        }
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void setCustomGimbalMapping(@NonNull GimbalMapping mapping,
                                       @Nullable final CommonCallbacks.CompletionCallback callback) {
        // The null check runs before the support check, so a null mapping reports
        // COMMON_PARAM_ILLEGAL even on a controller without master-slave support.
        if (mapping == null) {
            MainThreadRunner.invokeCompletion(callback, DJIError.COMMON_PARAM_ILLEGAL);
            return;
        }

        // Both checks must pass before the cache write is attempted.
        if (!isMasterSlaveModeSupported()) {
            MainThreadRunner.invokeCompletion(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("CustomGimbalMapping").build(), mapping, new DJISetCallback() {

                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getCustomGimbalMapping(@NonNull final CommonCallbacks.CompletionCallbackWith<GimbalMapping> callback) {
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("CustomGimbalMapping").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        GimbalMapping result = (GimbalMapping) cacheParamValue.getData();
                        MainThreadRunner.invokeSuccess(callback, result);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void setGimbalControlSpeedCoefficient(@NonNull GimbalControlSpeedCoefficient gimbalControlSpeedCoefficient, @Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("GimbalControlSpeedCoefficient").build(), gimbalControlSpeedCoefficient, new DJISetCallback() {

                    @Override
                    public void onSuccess() {
                        MainThreadRunner.invokeCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeCompletion(callback, error);
                    }
                });
    }

    @Override
    public void getGimbalControlSpeedCoefficient(@NonNull final CommonCallbacks.CompletionCallbackWith<GimbalControlSpeedCoefficient> callback) {
        // The same master-slave gate as the other gimbal getters, answered from the cached support
        // flag.
        if (!isMasterSlaveModeSupported()) {
            MainThreadRunner.invokeFailure(callback, DJIRemoteControllerError.COMMON_UNSUPPORTED);
            return;
        }

        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("GimbalControlSpeedCoefficient").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        GimbalControlSpeedCoefficient result = (GimbalControlSpeedCoefficient) cacheParamValue.getData();
                        MainThreadRunner.invokeSuccess(callback, result);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void requestGimbalControl(@NonNull final CommonCallbacks.CompletionCallbackWith<RequestGimbalControlResult> callback) {
        // Gimbal control is requested through a value read, not an action, and the cached data is
        // cast straight to RequestGimbalControlResult.
        DJISDKCache.getInstance().getValue(
                new DJISDKCacheKey.Builder().component("RemoteController").paramKey("RequestGimbalControl").build(), new DJIGetCallback() {

                    @Override
                    public void onSuccess(DJISDKCacheParamValue cacheParamValue) {
                        RequestGimbalControlResult result = (RequestGimbalControlResult) cacheParamValue.getData();
                        MainThreadRunner.invokeSuccess(callback, result);
                    }

                    @Override
                    public void onFails(DJIError error) {
                        MainThreadRunner.invokeFailure(callback, error);
                    }
                });
    }

    @Override
    public void getChargeMobileMode(@NonNull final CommonCallbacks.CompletionCallbackWith<ChargeMobileMode> callback) {
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("ChargeMobileMode").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {
                // Anything but a ChargeMobileMode, including null, is reported as COMMON_UNKNOWN.
                if (djisdkCacheParamValue != null && djisdkCacheParamValue.getData() instanceof ChargeMobileMode) {
                    ChargeMobileMode mode = (ChargeMobileMode) djisdkCacheParamValue.getData();
                    MainThreadRunner.invokeSuccess(callback, mode);
                } else {
                    MainThreadRunner.invokeFailure(callback, DJIError.COMMON_UNKNOWN);
                }
            }

            @Override
            public void onFails(DJIError djiError) {
                MainThreadRunner.invokeFailure(callback, djiError);
            }
        });
    }

    @Override
    public void setChargeMobileMode(@NonNull ChargeMobileMode mode, @Nullable CommonCallbacks.CompletionCallback callback) {
        // Util.getDefaultSetCallback builds the set callback from the completion callback, in
        // place of an inline DJISetCallback as in the other setters.
        DJISDKCache.getInstance().setValue(new DJISDKCacheKey.Builder().component("RemoteController").paramKey("ChargeMobileMode").build(),
                mode, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void setMasterAuthorizationCode(@NonNull String masterAuthorizationCode, @Nullable CommonCallbacks.CompletionCallback callback) {
        // Reports COMMAND_NOT_SUPPORTED_BY_FIRMWARE at once without contacting the cache; the code
        // argument is not used.
        MainThreadRunner.invokeCompletion(callback, DJIError.COMMAND_NOT_SUPPORTED_BY_FIRMWARE);
    }

    @Override
    public void connectToMaster(@NonNull AuthorizationInfo authorizationInfo, @Nullable CommonCallbacks.CompletionCallback callback) {
        // This overload, unlike the Credentials one, reports COMMAND_NOT_SUPPORTED_BY_FIRMWARE
        // without contacting the cache.
        MainThreadRunner.invokeCompletion(callback, DJIError.COMMAND_NOT_SUPPORTED_BY_FIRMWARE);
    }

    @Override
    public void getMasters(@NonNull CommonCallbacks.CompletionCallbackWith<String[]> callback) {
        // Reports failure at once; no master list is read.
        MainThreadRunner.invokeFailure(callback, DJIError.COMMAND_NOT_SUPPORTED_BY_FIRMWARE);
    }

    @Override
    public void respondToRequestForGimbalControl(ResponseForGimbalControl response) {
        // The only key in this class built with an explicit index, which is 0.
        DJISDKCacheKey key = new DJISDKCacheKey.Builder().component("RemoteController")
                .index(0).paramKey("ResponseToRequestForGimbalControl").build();

        // A null action callback is passed, so the caller gets no success or failure for the
        // response.
        DJISDKCache.getInstance().performAction(key, null, response);
    }

    @Override
    public boolean isConnected() {
        // Reads a static flag held by ConnectivityUtil rather than asking the cache.
        return ConnectivityUtil.isRemoteControllerConnected;
    }

    @Override
    public void getFirmwareVersion(@NonNull final CommonCallbacks.CompletionCallbackWith<String> callback) {
        // Delegates so every firmware-version failure maps to UNABLE_TO_GET_FIRMWARE_VERSION.
        readFirmwareVersion(callback);
    }

    @Override
    public void getSerialNumber(@NonNull final CommonCallbacks.CompletionCallbackWith<String> callback) {
        // Goes through CacheValueSetter with a bare param key, not through an explicitly built
        // RemoteController key.
        CacheValueSetter.getValueAsync("SerialNumber", new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {
                String result = (String)djisdkCacheParamValue.getData();
                MainThreadRunner.invokeSuccess(callback, result);
            }

            @Override
            public void onFails(DJIError djiError) {
                // Any failure is replaced by the error for Ccode.UNDEFINED, dropping the original
                // cache error.
                MainThreadRunner.invokeFailure(callback, DJIError.getDJIError(Ccode.UNDEFINED));
            }
        });
    }
}
