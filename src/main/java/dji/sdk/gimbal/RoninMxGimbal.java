/*
 * Implements the Ronin MX handheld gimbal on top of HandheldGimbal by turning SDK calls into cache
 * reads and writes, device parameter requests and main-thread callbacks. Motor and controller
 * tuning calls compute an integer index from an axis or endpoint ordinal plus a group offset;
 * getMotorControlKey turns that index into a cache key, and setMotorParam or getMotorParam use the
 * key and report back through MainThreadRunner. Battery events are relayed to one static callback.
 * Calibration and the balance test first send a start request, then poll a device parameter every
 * two seconds for a fixed time. The two polls share resultReceived and latchHelper, and they write
 * the inherited state that goes to stateListener.
 */
package dji.sdk.gimbal;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.error.DJIError;
import dji.common.gimbal.Axis;
import dji.common.gimbal.BalanceTestResult;
import dji.common.gimbal.EndpointDirection;
import dji.common.gimbal.MotorControlPreset;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.internal.gimbal.CalibrationState;
import dji.internal.util.LatchHelper;
import dji.log.DJILog;
import dji.midware.interfaces.Callback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ParamInfoManager;
import dji.midware.data.model.P3.DataGimbalBatteryInfo;
import dji.midware.data.model.P3.DataGimbalGetUserParams;
import dji.midware.data.model.P3.DataGimbalSetUserParams;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gimbal implementation for the Ronin MX.
 */
public class RoninMxGimbal extends HandheldGimbal {

    public static final String TAG = "RoninMXGimbal";

    /**
     * Static, so all instances share one callback: setting it on any instance replaces it for
     * every other one, and the background event handler checks it before storing a value.
     */
    private static Gimbal.BatteryChargeRemainingCallback batteryChargeRemainingCallback;

    /**
     * Latest charge value from a battery event, kept static so the main-thread runnable reads
     * whatever value was stored most recently when it runs.
     */
    private static int batteryChargeRemaining;

    /**
     * Both polling routines use this helper: they arm it with setUpLatch(1), count it down once a
     * final result has been parsed, and wait on it after their loop ends.
     */
    private LatchHelper latchHelper = LatchHelper.getInstance();

    /**
     * Shared by calibration and balance polling: cleared when a poll starts and set by the reply
     * handler once a final result is parsed; if it is still false after the wait, the poll falls
     * back to its time-out values.
     */
    private boolean resultReceived = false;

    /**
     * Device user parameter name: writing 1 starts calibration, and reading it back gives an int
     * used as a CalibrationState ordinal.
     */
    private final String calibrationKey = "system_calc";

    /**
     * Balance results start as PASS, so a state built before any balance test reports both axes as
     * passed; a finished or timed-out test overwrites them.
     */
    public RoninMxGimbal() {
        this.pitchTestResult = BalanceTestResult.PASS;
        this.rollTestResult = BalanceTestResult.PASS;
    }

    /**
     * Runs on an EventBus background thread for each battery info event. While no callback is
     * registered, the value is not even stored, so batteryChargeRemaining can be stale until a
     * callback is set.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalBatteryInfo event) {
        if (batteryChargeRemainingCallback != null) {
            batteryChargeRemaining = event.getBatteryChargeRemaining();
            // The runnable reads the static value and callback when it runs, so it reports
            // whatever was stored last by then, and nothing once the callback is cleared.
            MainThreadRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A local copy is taken so that a callback cleared between the null check and
                    // the call cannot be dereferenced as null.
                    Gimbal.BatteryChargeRemainingCallback callback = batteryChargeRemainingCallback;
                    if (callback != null) {
                        callback.onUpdate(batteryChargeRemaining);
                    }
                }
            });
        }
    }

    /**
     * A non-null callback replays the current DataGimbalBatteryInfo instance through the event
     * handler right away, so the listener gets a value without waiting for the next event; passing
     * null stops delivery.
     */
    @Override
    public void setBatteryChargeRemainingCallback(@Nullable Gimbal.BatteryChargeRemainingCallback callback) {
        batteryChargeRemainingCallback = callback;
        if (null != callback) {
            onEvent3BackgroundThread(DataGimbalBatteryInfo.getInstance());
        }
    }

    @Override
    public void applyMotorControlPreset(@NonNull MotorControlPreset preset, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Sends the whole preset through one cache key and reports completion on the main thread,
        // with a null error on success.
        DJISDKCache.getInstance().setValue(KeyHelper.getGimbalKey("ApplyMotorControlPreset"), preset, new DJISetCallback() {
            @Override
            public void onSuccess() {
                MainThreadRunner.notifyCompletion(callback, null);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.notifyCompletion(callback, error);
            }
        });
    }

    /**
     * Maps an index to its cache key. The index is the axis (or endpoint direction) ordinal
     * plus an offset that selects the parameter group: 0 stiffness, 3 strength,
     * 6 gyro filtering factor, 9 pre-control, 12 endpoints, 16 deadband,
     * 19 speed coefficient, 22 smoothing factor; each axis group spans three indexes, so the roll
     * axis, which has none of the last three, falls on no other group's key.
     */
    private DJISDKCacheKey getMotorControlKey(int index){
        // An index that matches no group stays null. Callers then skip the cache call and report
        // COMMON_UNSUPPORTED.
        DJISDKCacheKey key = null;
        // The checks are separate ifs, not else-if, so when an index matches more than one check
        // the last matching key wins. For example, setMotorControlStrength with Axis.YAW passes
        // YAW.ordinal() + 3, which matches only the YAW + 3 check and yields
        // YawMotorControlStrength.
        if(index == Axis.PITCH.ordinal()){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchMotorControlStiffness")
                    .build();
        }
        if(index == Axis.ROLL.ordinal()){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("RollMotorControlStiffness")
                    .build();
        }
        if(index == Axis.YAW.ordinal()){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawMotorControlStiffness")
                    .build();
        }

        if(index == Axis.PITCH.ordinal() + 3){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchMotorControlStrength")
                    .build();
        }
        if(index == Axis.ROLL.ordinal() + 3){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("RollMotorControlStrength")
                    .build();
        }
        if(index == Axis.YAW.ordinal() + 3){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawMotorControlStrength")
                    .build();
        }


        if(index == Axis.PITCH.ordinal() + 6){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchMotorControlGyroFilteringFactor")
                    .build();
        }
        if(index == Axis.ROLL.ordinal() + 6){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("RollMotorControlGyroFilteringFactor")
                    .build();
        }
        if(index == Axis.YAW.ordinal() + 6){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawMotorControlGyroFilteringFactor")
                    .build();
        }


        if(index == Axis.PITCH.ordinal() + 9){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchMotorControlPreControl")
                    .build();
        }
        if(index == Axis.ROLL.ordinal() + 9){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("RollMotorControlPreControl")
                    .build();
        }
        if(index == Axis.YAW.ordinal() + 9){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawMotorControlPreControl")
                    .build();
        }


        // The endpoint group is offset by EndpointDirection ordinals, not Axis ordinals, so these
        // four checks depend on that enum's order.
        if(index == EndpointDirection.PITCH_UP.ordinal() + 12){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchUpEndpoint")
                    .build();
        }

        if(index == EndpointDirection.PITCH_DOWN.ordinal() + 12){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchDownEndpoint")
                    .build();
        }
        if(index == EndpointDirection.YAW_LEFT.ordinal() + 12){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawLeftEndpoint")
                    .build();
        }

        if(index == EndpointDirection.YAW_RIGHT.ordinal() + 12){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawRightEndpoint")
                    .build();
        }



        // Only pitch and yaw have deadband, speed coefficient and smoothing keys; a roll request
        // in these groups finds no key of its own and ends in COMMON_UNSUPPORTED.
        if(index == Axis.PITCH.ordinal() + 16){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchControllerDeadband")
                    .build();
        }
        if(index == Axis.YAW.ordinal() + 16){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawControllerDeadband")
                    .build();
        }



        if(index == Axis.PITCH.ordinal() + 19){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchControllerSpeedCoefficient")
                    .build();
        }
        if(index == Axis.YAW.ordinal() + 19){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawControllerSpeedCoefficient")
                    .build();
        }



        if(index == Axis.PITCH.ordinal() + 22){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("PitchControllerSmoothingFactor")
                    .build();
        }
        if(index == Axis.YAW.ordinal() + 22){
            key = new DJISDKCacheKey.Builder()
                    .component("Gimbal")
                    .index(0)
                    .paramKey("YawControllerSmoothingFactor")
                    .build();
        }
        return key;
    }
    private void setMotorParam(int index, int motorControl, final CommonCallbacks.CompletionCallback callback) {

            DJISDKCacheKey key = getMotorControlKey(index);
            // With no key for the index, nothing is written and the callback gets
            // COMMON_UNSUPPORTED.
            if( key != null){
                DJISDKCache.getInstance().setValue(key, motorControl, new DJISetCallback() {
                    @Override
                    public void onSuccess() {
                        MainThreadRunner.notifyCompletion(callback, null);
                    }

                    @Override
                    public void onFails(DJIError djiError) {
                        MainThreadRunner.notifyCompletion(callback, djiError);
                    }
                });

            } else {
                MainThreadRunner.notifyCompletion(callback, DJIError.COMMON_UNSUPPORTED);
            }

    }

    /**
     * Shared read path for every tuning getter. The cached data is cast to Integer, so each mapped
     * key must hold an Integer value. An unmapped index fails with COMMON_UNSUPPORTED without
     * touching the cache.
     */
    private void getMotorParam(int index, final CommonCallbacks.CompletionCallbackWith<Integer> callback){
        DJISDKCacheKey key = getMotorControlKey(index);
        if(key != null){
            DJISDKCache.getInstance().getValue(key, new DJIGetCallback() {
                @Override
                public void onSuccess(DJISDKCacheParamValue value) {
                    MainThreadRunner.notifySuccess(callback, (Integer) value.getData());
                }

                @Override
                public void onFails(DJIError djiError) {
                    MainThreadRunner.notifyFailure(callback, djiError);
                }
            });
        } else {
            MainThreadRunner.notifyFailure(callback, DJIError.COMMON_UNSUPPORTED);
        }
    }

    @Override
    public void setMotorControlStiffness(@NonNull Axis axis, @IntRange(from = 0L, to = 100L) int stiffness, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 0 selects the stiffness group, so the bare axis ordinal is the index.
        setMotorParam(axis.ordinal(), stiffness, callback);
    }

    @Override
    public void getMotorControlStiffness(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal(), callback);
    }

    @Override
    public void setMotorControlStrength(@NonNull Axis axis, @IntRange(from = 0L, to = 100L) int strength, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 3 selects the strength group; Axis.PITCH gives PITCH.ordinal() + 3 and so the
        // PitchMotorControlStrength key.
        setMotorParam(axis.ordinal() + 3,strength,callback);
    }

    @Override
    public void getMotorControlStrength(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal() + 3, callback);
    }

    @Override
    public void setMotorControlGyroFilteringFactor(@NonNull Axis axis, @IntRange(from = 0L, to = 100L) int gyroFilteringFactor, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 6 selects the gyro filtering factor group.
        setMotorParam(axis.ordinal() + 6, gyroFilteringFactor, callback);
    }

    @Override
    public void getMotorControlGyroFilteringFactor(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal() + 6, callback);
    }

    @Override
    public void setMotorControlPreControl(@NonNull Axis axis, @IntRange(from = 0L, to = 100L) int preControl, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 9 selects the pre-control group.
        setMotorParam(axis.ordinal() + 9, preControl, callback);
    }

    @Override
    public void getMotorControlPreControl(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal() + 9, callback);
    }

    @Override
    public void setEndpoint(@NonNull EndpointDirection endpointDirection, @IntRange(from = 0L, to = 179L) int angle, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 12 is added to the direction ordinal rather than an axis ordinal; the annotated
        // angle range here is 0 to 179.
        setMotorParam(endpointDirection.ordinal() + 12, angle, callback);
    }

    @Override
    public void getEndpoint(@NonNull EndpointDirection endpointDirection, @NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(endpointDirection.ordinal() + 12, callback);
    }

    @Override
    public void setControllerDeadband(@NonNull Axis axis, @IntRange(from = 0L, to = 90L) int deadband, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 16 selects deadband, annotated 0 to 90; Axis.ROLL has no key here and completes
        // with COMMON_UNSUPPORTED.
        setMotorParam(axis.ordinal() + 16, deadband, callback);
    }

    @Override
    public void getControllerDeadband(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal() + 16, callback);
    }

    @Override
    public void setControllerSpeedCoefficient(@NonNull Axis axis, @IntRange(from = 0L, to = 100L) int coefficient, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 19 selects the speed coefficient group, mapped for pitch and yaw only.
        setMotorParam(axis.ordinal() + 19, coefficient, callback);
    }

    @Override
    public void getControllerSpeedCoefficient(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal() + 19, callback);

    }

    @Override
    public void setControllerSmoothingFactor(@NonNull Axis axis, @IntRange(from = 0L, to = 30L) int smoothingFactor, @Nullable final CommonCallbacks.CompletionCallback callback) {
        // Offset 22 selects smoothing, whose annotated range of 0 to 30 is narrower than that of
        // the other tuning values.
        setMotorParam(axis.ordinal() + 22, smoothingFactor, callback);
    }

    @Override
    public void getControllerSmoothingFactor(@NonNull Axis axis, @NonNull final CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        getMotorParam(axis.ordinal() + 22, callback);
    }

    /**
     * Writes a boolean under a gimbal key that KeyHelper builds from the given name; completion is
     * always posted on the main thread.
     */
    private void setGimbalFlag(String key, boolean flag, final CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(KeyHelper.getGimbalKey(key), flag, new DJISetCallback() {
            @Override
            public void onSuccess() {
                MainThreadRunner.notifyCompletion(callback, null);
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.notifyCompletion(callback, error);
            }
        });
    }

    /**
     * Casts the cached data to Boolean, so the named key must hold a Boolean value.
     */
    private void getGimbalFlag(String key, final CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        DJISDKCache.getInstance().getValue(KeyHelper.getGimbalKey(key), new DJIGetCallback() {
            @Override
            public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {
                MainThreadRunner.notifySuccess(callback, (Boolean) djisdkCacheParamValue.getData());
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.notifyFailure(callback, error);
            }
        });
    }

    @Override
    public void setMotorEnabled(boolean enabled, @Nullable final CommonCallbacks.CompletionCallback callback) {
        setGimbalFlag("MotorEnabled",enabled, callback);
    }

    @Override
    public void getMotorEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        getGimbalFlag("MotorEnabled", callback);
    }

    @Override
    public void startCalibration(@Nullable final CommonCallbacks.CompletionCallback callback) {

        // Writing 1 to the calibration parameter starts calibration on the device. A failure is
        // mapped from its Ccode to a DJIError, and no polling happens in that case.
        DataGimbalSetUserParams.getInstance().setParam(calibrationKey, 1).start(new Callback() {

            @Override
            public void onSuccess(final Object result) {
                MainThreadRunner.notifyCompletion(callback, null);
                // Completion is posted before polling, so the caller learns only that the start
                // write succeeded; progress and outcome arrive later through stateListener. The
                // poll runs on the thread that delivered this success callback and holds that
                // thread for the whole loop.
                pollCalibrationState();
            }

            @Override
            public void onFailure(final Ccode ccode) {
                MainThreadRunner.notifyCompletion(callback, DJIError.getDJIError(ccode));
            }

        });
    }

    /**
     * Polls the calibration parameter for 30 s: each pass publishes the current state, sleeps 2 s,
     * then posts a read to the main thread, which gives about 15 reads. The loop does not stop
     * early when a result arrives; it always runs its full time before waiting on the latch.
     */
    private void pollCalibrationState() {
        resultReceived = false;
        latchHelper.setUpLatch(1);

        final long startTime = System.currentTimeMillis();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DataGimbalGetUserParams.getInstance().setInfos(new String[]{calibrationKey}).start(new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The reply only confirms that the request completed; the value itself is
                        // read from ParamInfoManager under the same key.
                        int value = ParamInfoManager.read(calibrationKey).value.intValue();

                        DJILog.e("CalSystem", "update value onSuccess: " + value);

                        CalibrationState calibrationState = CalibrationState.values()[value];
                        // The setters only change fields. Listeners see the change at the next
                        // notifyCalibrationUpdate from the loop or at the final one.
                        switch (calibrationState) {
                            case START:
                                setCalibrating(true);
                                break;

                            // DEFAULT sets the same flags as SUCCESS but does not set
                            // resultReceived or count down. If no SUCCESS or FAIL follows, the
                            // time-out branch later overwrites it with an unsuccessful result.
                            case DEFAULT:
                                setCalibrating(false);
                                setCalibrationSuccessful(true);
                                break;

                            case SUCCESS:
                                DJILog.e("CalSystem", "successful");
                                setCalibrating(false);
                                setCalibrationSuccessful(true);
                                resultReceived = true;
                                latchHelper.countDownLatch();
                                break;

                            case FAIL:
                                DJILog.e("CalSystem", "failed");
                                setCalibrating(false);
                                setCalibrationSuccessful(false);
                                resultReceived = true;
                                latchHelper.countDownLatch();
                                break;

                            default:
                                break;
                        }
                    }

                    // A failed read changes nothing; the loop posts another read two seconds
                    // later.
                    @Override
                    public void onFailure(Ccode ccode) {

                    }
                });
            }
        };

        while (System.currentTimeMillis() - startTime < 30 * 1000) {
            try {
                notifyCalibrationUpdate();
                Thread.sleep(2000);
                // Only the request is started on the main thread, and its reply arrives
                // asynchronously, so a reply can land after later passes of the loop.
                MainThreadRunner.runOnMainThread(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // 31 follows the balance test's formula, poll time in seconds plus one, here 30 + 1.
        latchHelper.waitForLatch(31);

        // With no SUCCESS or FAIL seen, calibration is reported as finished and unsuccessful.
        if (!resultReceived){
            setCalibrating(false);
            setCalibrationSuccessful(false);
        }

        notifyCalibrationUpdate();
    }

    /**
     * Rebuilds the inherited state from calibrating and calibrationSuccessful before posting. The
     * runnable reads the state field when it runs, so the listener can receive a newer state than
     * the one built here.
     */
    private void notifyCalibrationUpdate() {
        DJILog.e("CalSystem", "update calibration: " + calibrating);
        state = stateBuilder.isCalibrationSuccessful(calibrationSuccessful).isCalibrating(calibrating).build();
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != stateListener) {
                    stateListener.onUpdate(state);
                }
            }
        });
    }

    private NoOpParamListener listener = null;

    private String pendingKey = null;

    @Override
    public void startBalanceTest(@Nullable final CommonCallbacks.CompletionCallback callback) {
        DJISDKCacheKey key = KeyHelper.getGimbalKey("StartBalanceTest");
        // Completion reflects only whether the start action was accepted; the outcome is polled.
        DJISDKCache.getInstance().performAction(key, new DJIActionCallback() {

            @Override
            public void onSuccess() {
                MainThreadRunner.notifyCompletion(callback, null);
                // Like calibration, the poll holds the thread that delivered this success
                // callback, here for at least 60 s.
                pollBalanceTest();
            }

            @Override
            public void onFails(DJIError error) {
                MainThreadRunner.notifyCompletion(callback, error);
            }
        });
    }

    /**
     * Its onValueChange is empty, so any change it receives is dropped.
     */
    private static class NoOpParamListener implements DJIParamAccessListener{

        @Override
        public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newValue) {

        }
    }

    /**
     * Same polling scheme as calibration, but it reads the balance_test parameter for 60 s and
     * sleeps before publishing, so the first report comes about 2 s after the start.
     */
    private void pollBalanceTest() {
        resultReceived = false;
        latchHelper.setUpLatch(1);
        final long startTime = System.currentTimeMillis();

        final String key = "balance_test";
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DataGimbalGetUserParams.getInstance().setInfos(new String[]{key}).start(new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        DJILog.e("BalanceTest", "update balance test result");

                        int value = ParamInfoManager.read(key).value.intValue();
                        // Bits 6-7: test state (2 = finished), bits 2-3: pitch result, bits 4-5: roll result
                        int stillTest = (value >> 6) & 3;
                        // For example, value 0x84 is binary 10000100: (value >> 6) & 3 is 2, so
                        // the test is finished; (value >> 2) & 3 is 1 and (value >> 4) & 3 is 0,
                        // so pitch becomes BalanceTestResult.values()[1] and roll becomes
                        // values()[0].
                        if (stillTest == 0x02) {
                            DJILog.e("BalanceTest", "test finished");
                            resultReceived = true;
                            setBalanceTesting(false);
                            int pitchTestResult = (value >> 2) & 3;
                            int rollTestResult = (value >> 4) & 3;
                            setPitchTestResult(BalanceTestResult.values()[pitchTestResult]);
                            setRollTestResult(BalanceTestResult.values()[rollTestResult]);

                            latchHelper.countDownLatch();

                        } else {
                            DJILog.e("BalanceTest", "test not finished");
                            // An unfinished reading keeps balanceTesting true, and the loop keeps
                            // polling.
                            setBalanceTesting(true);
                            DJILog.e("BalanceTest", String.valueOf(balanceTesting));
                        }

                    }

                    @Override
                    public void onFailure(Ccode ccode) {

                    }
                });
            }
        };

        // 60,000 ms with a 2 s sleep per pass gives about 30 reads.
        final long TOTAL_TIME = 60 * 1000;
        while (System.currentTimeMillis() - startTime < TOTAL_TIME) {
            try {
                Thread.sleep(2000);
                notifyBalanceTestUpdate();
                MainThreadRunner.runOnMainThread(runnable);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // 60,000 / 1000 + 1 = 61 is passed as the wait.
        latchHelper.waitForLatch(TOTAL_TIME / 1000 + 1);

        // A time-out with no finished reading reports the test as stopped, with both axis results
        // UNKNOWN.
        if (!resultReceived) {
            setBalanceTesting(false);
            setPitchTestResult(BalanceTestResult.UNKNOWN);
            setRollTestResult(BalanceTestResult.UNKNOWN);
        }
        notifyBalanceTestUpdate();
    }

    /**
     * Builds the state from balanceTesting, pitchTestResult and rollTestResult, as set through the
     * inherited setters in the poll. The listener reads the state field only when the posted
     * runnable runs.
     */
    private void notifyBalanceTestUpdate() {
        DJILog.e("BalanceTest", "update balance test: " + balanceTesting);
        // Shares the state field and builder with calibration updates, so the latest of either
        // overwrites the other.
        state = stateBuilder.isBalanceTesting(balanceTesting).pitchTestResult(pitchTestResult).rollTestResult(rollTestResult).build();

        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != stateListener) {
                    stateListener.onUpdate(state);
                }
            }
        });
    }
}
