/*
 * Adapts the battery API for a battery whose cell count and low-voltage settings live in the
 * shared SDK cache. On construction it reads the "NumberOfCells" cache value into the inherited
 * numberOfCells field, and a successful cell-count write reads it again. The threshold and
 * behavior getters and setters go straight to the cache under their own battery keys, with the
 * default callbacks turning cache results into user callbacks. Warning records, cell voltages and
 * self-discharge days are answered with COMMON_UNSUPPORTED on the main thread, without touching
 * the cache.
 */
package dji.sdk.battery;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.battery.LowVoltageBehavior;
import dji.common.battery.WarningRecord;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.internal.util.Util;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.concurrent.CountDownLatch;

public class BatteryCellConfig extends AircraftBattery {

    private CountDownLatch initLatch = new CountDownLatch(1);

    public BatteryCellConfig()
    {
        loadNumberOfCells();
    }

    /**
     * Copies the cached cell count into numberOfCells; it is called from the constructor and after
     * a successful cell-count write, and nothing else in this class assigns that field.
     */
    private void loadNumberOfCells()
    {
        DJISDKCache.getInstance().getValue(KeyHelper.getBatteryKey("NumberOfCells"), new DJIGetCallback()
        {
            @Override
            public void onSuccess(DJISDKCacheParamValue cacheValue)
            {
                // A null cache value leaves numberOfCells unchanged, and so does a failed read,
                // since onFails does nothing.
                if (cacheValue != null)
                {
                    BatteryCellConfig.this.numberOfCells = CacheValueSetter.toInt(cacheValue.getData());
                }
            }

            @Override
            public void onFails(DJIError djiError)
            {

            }
        });
    }

    @Override
    public void getWarningRecords(@NonNull CommonCallbacks.CompletionCallbackWith<WarningRecord[]> callback)
    {
        // Getters report through postError because CompletionCallbackWith reports failure apart
        // from a result; the setters use postResult with the error instead.
        MainThreadRunner.postError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @Override
    public void getLatestWarningRecord(@NonNull CommonCallbacks.CompletionCallbackWith<WarningRecord> callback)
    {
        MainThreadRunner.postError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @Override
    public void getCellVoltages(@NonNull CommonCallbacks.CompletionCallbackWith<Integer[]> callback)
    {
        MainThreadRunner.postError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @Override
    public void setSelfDischargeInDays(@IntRange(from = 1, to = 20) int Days, @Nullable final CommonCallbacks.CompletionCallback callback)
    {
        // The requested day count is ignored and the callback receives COMMON_UNSUPPORTED.
        MainThreadRunner.postResult(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @Override
    public void getSelfDischargeInDays(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback)
    {
        MainThreadRunner.postError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @Override
    public void setNumberOfCells(@IntRange(from = 3, to = 12) int NumberOfCells, @Nullable final CommonCallbacks.CompletionCallback callback)
    {
        // The IntRange bounds are lint annotations only, so a value outside 3 to 12 reaches the
        // cache unchanged, and any rejection comes back through onFails.
        CacheValueSetter.setBatteryValue("NumberOfCells", NumberOfCells, new DJISetCallback()
        {

            @Override
            public void onSuccess()
            {
                // Re-reading keeps numberOfCells in step with the cache; the success result is
                // posted right after the read is requested and carries no count.
                loadNumberOfCells();
                MainThreadRunner.postResult(callback, null);
            }

            @Override
            public void onFails(DJIError djiError)
            {
                MainThreadRunner.postResult(callback, djiError);
            }
        });
    }

    @Override
    public void setLevel1CellVoltageThreshold(@IntRange(from = 3600, to = 4000) int threshold, @Nullable CommonCallbacks.CompletionCallback callback)
    {
        // Like the cell count, the threshold is not range-checked here: a level 1 value of 4100 is
        // still sent to the cache.
        CacheValueSetter.setBatteryValue("Level1CellVoltageThreshold", threshold, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getLevel1CellVoltageThreshold(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback)
    {
        // The default get callback hands the cached data to callback; this class keeps no copy of
        // the threshold.
        DJISDKCache.getInstance().getValue(KeyHelper.getBatteryKey("Level1CellVoltageThreshold"), Util.getDefaultGetCallback(callback));
    }

    @Override
    public void setLevel2CellVoltageThreshold(@IntRange(from = 3500, to = 3800) int threshold, @Nullable CommonCallbacks.CompletionCallback callback)
    {
        CacheValueSetter.setBatteryValue("Level2CellVoltageThreshold", threshold, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getLevel2CellVoltageThreshold(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback)
    {
        DJISDKCache.getInstance().getValue(KeyHelper.getBatteryKey("Level2CellVoltageThreshold"), Util.getDefaultGetCallback(callback));
    }

    @Override
    public void setLevel1CellVoltageBehavior(@NonNull LowVoltageBehavior behavior, @Nullable CommonCallbacks.CompletionCallback callback)
    {
        // The enum constant itself is handed to the cache as the value for this key.
        CacheValueSetter.setBatteryValue("Level1CellVoltageBehavior", behavior, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getLevel1CellVoltageBehavior(@NonNull CommonCallbacks.CompletionCallbackWith<LowVoltageBehavior> callback)
    {
        DJISDKCache.getInstance().getValue(KeyHelper.getBatteryKey("Level1CellVoltageBehavior"), Util.getDefaultGetCallback(callback));
    }

    @Override
    public void setLevel2CellVoltageBehavior(@NonNull LowVoltageBehavior behavior, @Nullable CommonCallbacks.CompletionCallback callback)
    {
        // Level 2 has its own key, so the two levels can hold different behaviors.
        CacheValueSetter.setBatteryValue("Level2CellVoltageBehavior", behavior, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getLevel2CellVoltageBehavior(@NonNull CommonCallbacks.CompletionCallbackWith<LowVoltageBehavior> callback)
    {
        DJISDKCache.getInstance().getValue(KeyHelper.getBatteryKey("Level2CellVoltageBehavior"), Util.getDefaultGetCallback(callback));
    }
}
