/*
 * Turns battery pushes from the aircraft into BatteryState updates and answers per-battery queries
 * from the shared SDK cache. The constructor registers this object on the default EventBus, so
 * each DataCenterGetPushBatteryCommon push reaches onEvent3BackgroundThread. That method merges
 * the push with the OSD and smart-battery singletons into the inherited stateBuilder and passes
 * the result to the stateCallback set through Battery. Query and setter methods build a cache key
 * from the component "Battery", this.index and a parameter name, then relay the cache's answer to
 * the caller on the main thread through MainThreadRunner. Cell-count, threshold,
 * low-voltage-behaviour and pairing calls answer COMMON_UNSUPPORTED at once. destroy unregisters
 * from the bus; until it runs, pushes keep arriving.
 */
package dji.sdk.battery;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.battery.LowVoltageBehavior;
import dji.common.battery.PairingState;
import dji.common.battery.WarningRecord;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks.CompletionCallback;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.internal.util.MainThreadRunner;
import dji.internal.util.ConnectivityUtil;
import dji.midware.component.DJIComponentManager;
import dji.midware.data.model.P3.DataBatteryGetPushCheckStatus;
import dji.midware.data.model.P3.DataCenterGetPushBatteryCommon;
import dji.midware.data.model.P3.DataCenterGetSelfDischarge;
import dji.midware.data.model.P3.DataFlycGetPushSmartBattery;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Timer;

public class AircraftBattery extends Battery
{
    private static final String TAG;
    /**
     * Subtracted from a kelvin value to give degrees Celsius for the state temperature.
     */
    private static final float KELVIN_OFFSET = 273.15f;
    private DataCenterGetPushBatteryCommon batteryCommonData;
    /**
     * A new object for each battery, unlike the other data fields, which hold process-wide
     * singletons.
     */
    protected DataCenterGetSelfDischarge selfDischargeData;
    /**
     * Shared OSD push; its flight-controller version and battery type decide where the charge
     * percentage comes from.
     */
    private DataOsdGetPushCommon osdData;
    /**
     * Shared smart-battery push; its figures are read for the percentage only once isGetted
     * reports that a push has arrived.
     */
    private DataFlycGetPushSmartBattery smartBatteryData;
    private DataBatteryGetPushCheckStatus checkStatusData;
    private static Timer timer;
    private static final int FLAG_BIT0 = 1;
    private static final int FLAG_BIT1 = 2;
    private static final int FLAG_BIT2 = 4;
    private static final int FLAG_BIT3 = 8;
    private static final int FLAG_BIT4 = 16;
    private static final int FLAG_BIT5 = 32;
    private static final int FLAG_BIT6 = 64;
    private static final int FLAG_MASK_LOW = 896;
    private static final int FLAG_MASK_MID = 7168;
    private static final int FLAG_MASK_HIGH = 57344;
    private static final int FLAG_BIT16 = 65536;
    private static final int FLAG_BIT17 = 131072;
    
    /**
     * EventBus runs this on a background thread: a pool thread when the event is posted from the
     * main thread, otherwise the posting thread. So stateCallback.onUpdate is called there, not on
     * the main thread. A push that arrives while no state callback is set is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final DataCenterGetPushBatteryCommon dataCenterGetPushBatteryCommon) {
        if (null != this.stateCallback) {
            // Stays 0 when the flight controller is version 1 or later but no smart-battery push
            // has been received yet.
            int chargePercent = 0;
            // Version 0 controllers take the percentage from the OSD push. Newer ones read the
            // smart-battery push: its voltage-based figure for a non-smart pack, and its own
            // battery figure otherwise.
            if (this.osdData.getFlycVersion() >= 1) {
                if (this.smartBatteryData.isGetted()) {
                    if (this.osdData.getBatteryType() == DataOsdGetPushCommon.BatteryType.NonSmart) {
                        chargePercent = this.smartBatteryData.getVoltagePercent();
                    }
                    else {
                        chargePercent = this.smartBatteryData.getBattery();
                    }
                }
            }
            else {
                chargePercent = this.osdData.getBattery();
            }
            // Clamp to 0..100, so a reading such as 104 is reported as 100 and -2 as 0.
            if (chargePercent > 100) {
                chargePercent = 100;
            }
            else if (chargePercent < 0) {
                chargePercent = 0;
            }
            // OSMO devices derive the percentage from the relative capacity, mapping 3..100 onto 0..100
            if (DJIComponentManager.getInstance().getPlatformType() == DJIComponentManager.PlatformType.OSMO || DJIComponentManager.getInstance().getPlatformType() == DJIComponentManager.PlatformType.OSMOMobile) {
                // This step replaces the clamped value above, and it reads the shared push
                // singleton rather than the event argument. Example: relative capacity 50 gives
                // 47*100/97 = 48.45, plus 0.5 = 48.95, which the int cast makes 48. A capacity of
                // 100 gives 100.5, so 100. A capacity of 3 gives 0. A capacity of 1 gives -1.56,
                // which truncates toward zero to -1 and is then raised to 0.
                final int temp = (int)((DataCenterGetPushBatteryCommon.getInstance().getRelativeCapacity() - 3) * 100 / 97.0f + 0.5);
                // The assignment caps the value at 100, then the test floors it at 0.
                if ((chargePercent = ((temp > 100) ? 100 : temp)) < 0) {
                    chargePercent = 0;
                }
            }
            // Temperature is reported in tenths of a kelvin
            this.stateBuilder.fullChargeCapacity(dataCenterGetPushBatteryCommon.getFullCapacity()).chargeRemaining(dataCenterGetPushBatteryCommon.getCurrentCapacity()).voltage(dataCenterGetPushBatteryCommon.getCurrentPV()).current((short)dataCenterGetPushBatteryCommon.getCurrent()).lifetimeRemaining(dataCenterGetPushBatteryCommon.getLife()).chargeRemainingInPercent(chargePercent).temperature(dataCenterGetPushBatteryCommon.getTemperature() / 10.0f - KELVIN_OFFSET).numberOfDischarges(dataCenterGetPushBatteryCommon.getLoopNum());
            // Only OSMO Mobile sets the charging flag; on other platforms isBeingCharged keeps
            // whatever the shared builder last held.
            if (DJIComponentManager.getInstance().getPlatformType() == DJIComponentManager.PlatformType.OSMOMobile) {
                this.stateBuilder.isBeingCharged(dataCenterGetPushBatteryCommon.isBatteryOnCharge());
            }
            // The callback receives the built state on this background thread.
            this.stateCallback.onUpdate(this.stateBuilder.build());
        }
    }
    
    /**
     * The data fields are assigned before register, because pushes can reach
     * onEvent3BackgroundThread as soon as this object is on the bus. supportsAggregation is an
     * overridable call made from the constructor, so an override runs before the subclass's own
     * fields are initialized and must not rely on them. When it returns true, Battery's static
     * field points at the one shared BatteryAggregation.
     */
    protected AircraftBattery() {
        super();
        this.batteryCommonData = DataCenterGetPushBatteryCommon.getInstance();
        this.selfDischargeData = new DataCenterGetSelfDischarge();
        this.osdData = DataOsdGetPushCommon.getInstance();
        this.smartBatteryData = DataFlycGetPushSmartBattery.getInstance();
        this.checkStatusData = DataBatteryGetPushCheckStatus.getInstance();
        EventBus.getDefault().register(this);
        if (this.supportsAggregation()) {
            Battery.batteryAggregation = BatteryAggregation.getInstance();
        }
    }
    
    @Override
    protected void destroy() {
        // Unregister first so no further pushes reach this object, then let the parent release the
        // shared aggregation.
        EventBus.getDefault().unregister(this);
        super.destroy();
    }
    
    /**
     * Returns false here. Subclasses of aircraft with several batteries return true, and their
     * construction hands Battery the aggregation.
     */
    protected boolean supportsAggregation() {
        return false;
    }
    
    @Override
    public void getWarningRecords(@NonNull final CompletionCallbackWith<WarningRecord[]> completionCallback) {
        // Reads the cached value for this battery's index and casts it to WarningRecord[]. Both
        // the result and any cache error are delivered on the main thread.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("HistoricalWarningRecords").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue djiSDKCacheParamValue) {
                MainThreadRunner.deliverResult(completionCallback, (WarningRecord[])djiSDKCacheParamValue.getData());
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverError(completionCallback, djiError);
            }
        });
    }
    
    @Override
    public void getLatestWarningRecord(@NonNull final CompletionCallbackWith<WarningRecord> completionCallback) {
        // Follows the same cache pattern as getWarningRecords, but for the single latest record.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("LatestWarningRecord").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue djiSDKCacheParamValue) {
                MainThreadRunner.deliverResult(completionCallback, (WarningRecord)djiSDKCacheParamValue.getData());
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverError(completionCallback, djiError);
            }
        });
    }
    
    @Override
    public void getCellVoltages(@NonNull final CompletionCallbackWith<Integer[]> completionCallback) {
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("CellVoltages").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue djiSDKCacheParamValue) {
                // The cached Integer[] is passed on unchanged.
                final Integer[] voltages = (Integer[])djiSDKCacheParamValue.getData();
                MainThreadRunner.deliverResult(completionCallback, voltages);
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverError(completionCallback, djiError);
            }
        });
    }
    
    @Override
    public void setSelfDischargeInDays(@IntRange(from = 1L, to = 20L) final int days, @Nullable final CompletionCallback completionCallback) {
        // @IntRange is only a lint hint, so at run time the value goes to the cache unchecked,
        // including values outside 1..20. On success the caller gets a completion with a null
        // error; on failure it gets the cache's error.
        DJISDKCache.getInstance().setValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("SelfDischargeInDays").build(), days, new DJISetCallback() {
            @Override
            public void onSuccess() {
                MainThreadRunner.deliverCompletion(completionCallback, null);
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverCompletion(completionCallback, djiError);
            }
        });
    }
    
    @Override
    public void getSelfDischargeInDays(@NonNull final CompletionCallbackWith<Integer> completionCallback) {
        // Reads the same SelfDischargeInDays key that setSelfDischargeInDays writes.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("SelfDischargeInDays").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue djiSDKCacheParamValue) {
                MainThreadRunner.deliverResult(completionCallback, (Integer)djiSDKCacheParamValue.getData());
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverError(completionCallback, djiError);
            }
        });
    }
    
    /**
     * This method and the threshold, behaviour and pairing methods below reply at once with
     * COMMON_UNSUPPORTED and send nothing to the aircraft. Setters receive it as the completion
     * error; getters receive it through deliverError.
     */
    @Override
    public void setNumberOfCells(@IntRange(from = 3L, to = 12L) final int numberOfCells, @Nullable final CompletionCallback completionCallback) {
        MainThreadRunner.deliverCompletion(completionCallback, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void setLevel1CellVoltageThreshold(@IntRange(from = 3600L, to = 4000L) final int threshold, @Nullable final CompletionCallback completionCallback) {
        MainThreadRunner.deliverCompletion(completionCallback, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void getLevel1CellVoltageThreshold(@NonNull final CompletionCallbackWith<Integer> completionCallbackWith) {
        MainThreadRunner.deliverError(completionCallbackWith, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void setLevel2CellVoltageThreshold(@IntRange(from = 3500L, to = 3800L) final int threshold, @Nullable final CompletionCallback completionCallback) {
        MainThreadRunner.deliverCompletion(completionCallback, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void getLevel2CellVoltageThreshold(@NonNull final CompletionCallbackWith<Integer> completionCallbackWith) {
        MainThreadRunner.deliverError(completionCallbackWith, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void setLevel1CellVoltageBehavior(@NonNull final LowVoltageBehavior lowVoltageBehavior, @Nullable final CompletionCallback completionCallback) {
        MainThreadRunner.deliverCompletion(completionCallback, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void getLevel1CellVoltageBehavior(@NonNull final CompletionCallbackWith<LowVoltageBehavior> completionCallbackWith) {
        MainThreadRunner.deliverError(completionCallbackWith, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void setLevel2CellVoltageBehavior(@NonNull final LowVoltageBehavior lowVoltageBehavior, @Nullable final CompletionCallback completionCallback) {
        MainThreadRunner.deliverCompletion(completionCallback, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void getLevel2CellVoltageBehavior(@NonNull final CompletionCallbackWith<LowVoltageBehavior> completionCallbackWith) {
        MainThreadRunner.deliverError(completionCallbackWith, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void getFirmwareVersion(@NonNull final CompletionCallbackWith<String> completionCallbackWith) {
        // The version string is passed on exactly as the cache stores it.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("FirmwareVersion").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue djiSDKCacheParamValue) {
                MainThreadRunner.deliverResult(completionCallbackWith, (String)djiSDKCacheParamValue.getData());
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverError(completionCallbackWith, djiError);
            }
        });
    }
    
    /**
     * Replaces Battery's platform check with a static flag kept by ConnectivityUtil, so the answer
     * follows that flag rather than whether any platform was detected.
     */
    @Override
    public boolean isConnected() {
        return ConnectivityUtil.isBatteryConnected;
    }
    
    private String formatVersion(final int[] array) {
        final StringBuilder sb = new StringBuilder();
        sb.append(array[0]).append("-").append(array[1]).append("-").append(array[2]);
        return sb.toString();
    }
    
    @Override
    public void getSerialNumber(@NonNull final CompletionCallbackWith<String> completionCallbackWith) {
        // Unlike the other cache getters here, onSuccess checks the value and its data for null
        // before casting.
        DJISDKCache.getInstance().getValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("SerialNumber").build(), new DJIGetCallback() {
            @Override
            public void onSuccess(final DJISDKCacheParamValue djiSDKCacheParamValue) {
                // A success with no data (the battery gave no serial number) is reported as a
                // failure.
                if (djiSDKCacheParamValue != null && djiSDKCacheParamValue.getData() != null) {
                    MainThreadRunner.deliverResult(completionCallbackWith, (String)djiSDKCacheParamValue.getData());
                } else {
                    MainThreadRunner.deliverError(completionCallbackWith, DJIError.COMMON_EXECUTION_FAILED);
                }
            }
            
            @Override
            public void onFails(final DJIError djiError) {
                MainThreadRunner.deliverError(completionCallbackWith, djiError);
            }
        });
    }
    
    @Override
    public void getPairingState(@NonNull final CompletionCallbackWith<PairingState> completionCallbackWith) {
        MainThreadRunner.deliverError(completionCallbackWith, DJIError.COMMON_UNSUPPORTED);
    }
    
    @Override
    public void pairBatteries(@Nullable final CompletionCallback completionCallback) {
        MainThreadRunner.deliverCompletion(completionCallback, DJIError.COMMON_UNSUPPORTED);
    }
    
    static {
        TAG = "DJIAircraftBattery";
        AircraftBattery.timer = null;
    }
}
