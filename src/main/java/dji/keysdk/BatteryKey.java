/*
 * Builds keys that name battery parameters. A caller passes one of the string constants,
 * optionally with an index, and the factory asks KeyHelper for a DJISDKCacheKey under the
 * "Battery" component. createWithCacheKey then wraps that cache key in a new BatteryKey. No state
 * is shared between calls, so each call yields a separate instance.
 */
package dji.keysdk;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class is not final, but its only constructor is private, so instances come only from the
 * static factories.
 */
public class BatteryKey extends DJIKey {
    public static final String FULL_CHARGE_CAPACITY = "FullChargeCapacity";
    public static final String CHARGE_REMAINING = "ChargeRemaining";
    public static final String VOLTAGE = "Voltage";
    public static final String CURRENT = "Current";
    public static final String LIFETIME_REMAINING = "LifetimeRemaining";
    public static final String IS_BIG_BATTERY = "IsBigBattery";
    public static final String CHARGE_REMAINING_IN_PERCENT = "ChargeRemainingInPercent";
    public static final String TEMPERATURE = "Temperature";
    public static final String NUMBER_OF_DISCHARGES = "NumberOfDischarges";
    public static final String LATEST_WARNING_RECORD = "LatestWarningRecord";
    public static final String HISTORICAL_WARNING_RECORDS = "HistoricalWarningRecords";
    public static final String SELF_DISCHARGE_IN_DAYS = "SelfDischargeInDays";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String CELL_VOLTAGES = "CellVoltages";
    public static final String NUMBER_OF_CELLS = "NumberOfCells";
    public static final String IS_SMART_BATTERY = "isSmartBattery";
    public static final String IS_IN_SINGLE_BATTERY_MODE = "isInSingleBatteryMode";
    public static final String OVERVIEWS = "Overviews";
    public static final String HIGHEST_TEMPERATURE = "HighestTemperature";
    public static final String IS_ANY_BATTERY_DISCONNECTED = "IsAnyBatteryDisconnected";
    public static final String IS_VOLTAGE_DIFFERENCE_DETECTED = "IsVoltageDifferenceDetected";
    public static final String IS_LOW_CELL_VOLTAGE_DETECTED = "IsLowCellVoltageDetected";
    public static final String IS_CELL_DAMAGED = "IsCellDamaged";
    public static final String IS_FIRMWARE_DIFFERENCE_DETECTED = "IsFirmwareDifferenceDetected";
    public static final String NUMBER_OF_CONNECTED_BATTERIES = "NumberOfConnectedBatteries";
    public static final String LEVEL_1_CELL_VOLTAGE_THRESHOLD = "Level1CellVoltageThreshold";
    public static final String LEVEL_2_CELL_VOLTAGE_THRESHOLD = "Level2CellVoltageThreshold";
    public static final String LEVEL_1_CELL_VOLTAGE_BEHAVIOR = "Level1CellVoltageBehavior";
    public static final String LEVEL_2_CELL_VOLTAGE_BEHAVIOR = "Level2CellVoltageBehavior";
    public static final String IS_BEING_CHARGED = "IsBeingCharged";
    public static final String FIRMWARE_VERSION = "FirmwareVersion";
    public static final String CONNECTION_STATE = "ConnectionState";
    public static final String PAIR_BATTERIES = "PairBatteries";
    public static final String PAIRING_STATE = "PairingState";
    public static final String CELL_VOLTAGE_LEVEL = "CellVoltageLevel";
    public static final String AGGREGATION_STATE = "AggregationState";
    /**
     * This is a member-less marker with CLASS retention. It tags parameters that expect one of the
     * constants above, and it is not visible through reflection at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface BatteryParamKey {}

    /**
     * Shorthand for index 0. For example, create(VOLTAGE) behaves like create("Voltage", 0) and
     * resolves to KeyHelper.get("Battery", 0, "Voltage").
     */
    public static BatteryKey create(@BatteryParamKey @NonNull String paramKey) {
        return create(paramKey, 0);
    }

    /**
     * The index goes to KeyHelper.get unchanged. IntRange(0..10) is only a lint hint, and nothing
     * here rejects values outside that range before the call.
     */
    public static BatteryKey create(@BatteryParamKey @NonNull String paramKey, @IntRange(from = 0, to = 10) int index) {
        return createWithCacheKey(KeyHelper.get("Battery", index, paramKey));
    }

    private BatteryKey(@NonNull DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    @CheckResult
    private static BatteryKey createWithCacheKey(@NonNull DJISDKCacheKey cacheKey) {
        return new BatteryKey(cacheKey);
    }
}
