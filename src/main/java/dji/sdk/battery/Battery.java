/*
 * Serves as the base type for battery components. It holds the BatteryState builder and callback
 * that subclasses fill from live data, and declares the queries and settings each battery kind
 * must answer. setStateCallback primes the builder from cached values and sends one state at once;
 * after that, subclasses call the stored callback as data arrives. The aggregation object and its
 * callback are static, so every battery instance shares one of each. setAggregationStateCallback
 * and destroy start, stop and release that shared listening.
 */
package dji.sdk.battery;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.battery.AggregationState;
import dji.common.battery.BatteryState;
import dji.common.battery.LowVoltageBehavior;
import dji.common.battery.PairingState;
import dji.common.battery.WarningRecord;
import dji.common.util.CommonCallbacks.CompletionCallback;
import dji.common.util.CommonCallbacks.CompletionCallbackWith;
import dji.midware.component.DJIComponentManager;
import dji.sdk.base.BaseComponent;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

public abstract class Battery extends BaseComponent
{
    private static final String TAG = "DJIBattery";
    /**
     * Starts at -1; getNumberOfCells returns it as stored, so callers see -1 until some code
     * assigns a count.
     */
    protected int numberOfCells = -1;
    /**
     * Reused for every update, so each build reflects every field set so far, including fields set
     * by earlier calls.
     */
    protected BatteryState.Builder stateBuilder = new BatteryState.Builder();
    protected static BatteryAggregation batteryAggregation = null;
    protected BatteryState.Callback stateCallback;
    /**
     * BatteryAggregation's listener reads this on every AggregationState change. Because it is
     * static, setting it from any battery replaces it for all batteries.
     */
    protected static AggregationState.Callback aggregationStateCallback;
    
    public void setStateCallback(@Nullable final BatteryState.Callback stateCallback) {
        // Each value is read from the cache for this battery's index and converted by
        // CacheValueSetter, so the callback gets a full first state without waiting for the next
        // push.
        final int fullCapacity = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("FullChargeCapacity", this.index));
        final int remainingCapacity = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("ChargeRemaining", this.index));
        final int voltage = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("Voltage", this.index));
        final int current = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("Current", this.index));
        final int life = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("LifetimeRemaining", this.index));
        final boolean isBigBattery = CacheValueSetter.toBoolean(CacheValueSetter.getBatteryValue("IsBigBattery", this.index));
        final int chargeInPercent = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("ChargeRemainingInPercent", this.index));
        final float temperature = CacheValueSetter.toFloat(CacheValueSetter.getBatteryValue("Temperature", this.index));
        final int numberOfDischarges = CacheValueSetter.toInt(CacheValueSetter.getBatteryValue("NumberOfDischarges", this.index));
        this.stateBuilder.fullChargeCapacity(fullCapacity).chargeRemaining(remainingCapacity).voltage(voltage).current(current).lifetimeRemaining(life).chargeRemainingInPercent(chargeInPercent).temperature(temperature).numberOfDischarges(numberOfDischarges).isBigBattery(isBigBattery);
        // The callback is stored even when it is null, which stops later pushes from reaching the
        // previous callback. A non-null callback receives one built state immediately.
        if (null != (this.stateCallback = stateCallback) && this.stateBuilder != null) {
            stateCallback.onUpdate(this.stateBuilder.build());
        }
    }
    
    public static void setAggregationStateCallback(@Nullable final AggregationState.Callback aggregationStateCallback) {
        // The callback is stored before the null check, so it is kept even when no aggregation
        // exists yet. In that case nothing starts listening here, and the AircraftBattery
        // constructor that later creates the aggregation does not start it either. This method
        // must be called again after that for updates to flow.
        Battery.aggregationStateCallback = aggregationStateCallback;
        if (Battery.batteryAggregation == null) {
            return;
        }
        // A non-null callback starts listening for AggregationState. A null callback stops
        // listening, so clearing the callback also silences the listener.
        if (aggregationStateCallback != null) {
            Battery.batteryAggregation.startListening();
        }
        else {
            Battery.batteryAggregation.stopListening();
        }
    }
    
    @Override
    public boolean isConnected() {
        // True whenever the component manager reports a platform other than None.
        return DJIComponentManager.getInstance().getPlatformType() != DJIComponentManager.PlatformType.None;
    }
    
    public int getNumberOfCells() {
        return this.numberOfCells;
    }
    
    @Override
    protected void destroy() {
        // The aggregation is shared, so releasing it here stops aggregation updates for every
        // battery, not just this one.
        if (Battery.batteryAggregation != null) {
            Battery.batteryAggregation.release();
        }
    }
    
    public abstract void getWarningRecords(@NonNull final CompletionCallbackWith<WarningRecord[]> callback);
    
    public abstract void getLatestWarningRecord(@NonNull final CompletionCallbackWith<WarningRecord> callback);
    
    public abstract void getCellVoltages(@NonNull final CompletionCallbackWith<Integer[]> callback);
    
    public abstract void setSelfDischargeInDays(@IntRange(from = 1L, to = 20L) final int days, @Nullable final CompletionCallback callback);
    
    public abstract void getSelfDischargeInDays(@NonNull final CompletionCallbackWith<Integer> callback);
    
    @Override
    public void getFirmwareVersion(@NonNull final CompletionCallbackWith<String> completionCallbackWith) {
    }
    
    @Override
    public void getSerialNumber(@NonNull final CompletionCallbackWith<String> completionCallbackWith) {
    }
    
    public boolean isSmartBattery() {
        // getAvailableValue answers only from values the cache already holds. When there is no
        // entry, the battery counts as not smart.
        final DJISDKCacheParamValue availableValue = DJISDKCache.getInstance().getAvailableValue(new DJISDKCacheKey.Builder().component("Battery").index(this.index).paramKey("isSmartBattery").build());
        if (availableValue != null) {
            return (boolean)availableValue.getData();
        }
        return false;
    }
    
    public abstract void setNumberOfCells(@IntRange(from = 3L, to = 12L) final int numberOfCells, @Nullable final CompletionCallback callback);
    
    public abstract void setLevel1CellVoltageThreshold(@IntRange(from = 3600L, to = 4000L) final int threshold, @Nullable final CompletionCallback callback);
    
    public abstract void getLevel1CellVoltageThreshold(@NonNull final CompletionCallbackWith<Integer> callback);
    
    public abstract void setLevel2CellVoltageThreshold(@IntRange(from = 3500L, to = 3800L) final int threshold, @Nullable final CompletionCallback callback);
    
    public abstract void getLevel2CellVoltageThreshold(@NonNull final CompletionCallbackWith<Integer> callback);
    
    public abstract void setLevel1CellVoltageBehavior(@NonNull final LowVoltageBehavior behavior, @Nullable final CompletionCallback callback);
    
    public abstract void getLevel1CellVoltageBehavior(@NonNull final CompletionCallbackWith<LowVoltageBehavior> callback);
    
    public abstract void setLevel2CellVoltageBehavior(@NonNull final LowVoltageBehavior behavior, @Nullable final CompletionCallback callback);
    
    public abstract void getLevel2CellVoltageBehavior(@NonNull final CompletionCallbackWith<LowVoltageBehavior> callback);
    
    public abstract void getPairingState(@NonNull final CompletionCallbackWith<PairingState> callback);
    
    public abstract void pairBatteries(@Nullable final CompletionCallback callback);
}
