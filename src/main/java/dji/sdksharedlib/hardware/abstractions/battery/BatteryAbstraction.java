/*
 * Gives every battery kind COMMON_UNSUPPORTED answers, which subclasses override where their
 * hardware allows. It handles smart battery dynamic-data pushes for two things. When isEnabled is
 * true, the battery whose index matches the push publishes Voltage, Current and charge values. On
 * an aircraft with several batteries, battery 0 keeps each battery's last push and republishes
 * their AggregationState after every push.
 */
package dji.sdksharedlib.hardware.abstractions.battery;

import dji.common.battery.AggregationState;
import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the battery abstractions (component "Battery"). A battery without a way to read or
 * set a value reports COMMON_UNSUPPORTED.
 */
public abstract class BatteryAbstraction extends HardwareAbstraction {

    /** Per battery of an aircraft that flies with several, its last push (battery 0 aggregates them); else null. */
    private int[][] aggregated;

    /** Battery 0 of the count also publishes the AggregationState of the batteries' pushes. */
    public BatteryAbstraction aggregating(int count) {
        // One slot per battery, each null until that battery's first push arrives.
        aggregated = new int[count][];
        return this;
    }

    /** Whether the battery answers the smart battery commands. */
    protected boolean isEnabled() {
        // The base answers false, so it publishes no per-battery values, though aggregation still
        // runs.
        return false;
    }

    /** A smart battery's dynamic-data push (byte 0: battery index + 1) publishes the values its getters read. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataSmartBatteryGetPushDynamicData push) {
        // A byte value of 1 means battery 0. A 0 gives -1, which matches no index and fails the
        // range check below.
        int battery = push.get(0, 1, Integer.class) - 1;
        if (isEnabled() && battery == index) {
            updateValue(push.getVoltage(), "Voltage");
            updateValue(push.getCurrent(), "Current");
            updateValue(push.getRemainCapacity(), "ChargeRemaining");
            updateValue(push.getRelativeCapacityPercentage(), "ChargeRemainingInPercent");
        }
        // Only battery 0, with aggregating set, stores pushes. An index outside the slots is
        // dropped.
        if (aggregated != null && index == 0 && battery >= 0 && battery < aggregated.length) {
            // The positions are voltage, current, full capacity, remaining capacity and raw
            // temperature, and aggregate reads them by position.
            aggregated[battery] = new int[]{push.getVoltage(), push.getCurrent(), push.getFullCapacity(),
                    push.getRemainCapacity(), push.getTemperature()};
            aggregate();
        }
    }

    /**
     * A battery counts as connected while its last push has a voltage. The batteries share the load: their
     * voltage is the mean, their current the sum, their charge the remaining part of their full capacity.
     */
    private void aggregate() {
        // Example with two slots: voltages 15000 and 15400, currents 100 and 120, full 4000 each,
        // remaining 2000 and 1000, raw temperatures 250 and 300. The result is 2 connected, 37
        // percent (3000 × 100 / 8000, truncated), voltage 15200, current 220, highest 30.0 °C, and
        // the last flag false.
        int connected = 0;
        int voltage = 0;
        int current = 0;
        int full = 0;
        int remaining = 0;
        float highest = 0;
        for (int[] battery : aggregated) {
            // A push with voltage 0 leaves its battery uncounted, like an empty slot.
            if (battery != null && battery[0] > 0) {
                float temperature = celsius(battery[4]);
                // The first connected battery sets the highest temperature directly, so readings
                // below zero are not lost to the starting 0.
                highest = connected++ == 0 ? temperature : Math.max(highest, temperature);
                voltage += battery[0];
                current += battery[1];
                full += battery[2];
                remaining += battery[3];
            }
        }
        // Integer division truncates. Zero full capacity or no connected battery gives 0 instead
        // of dividing by zero. The last flag is true while fewer batteries count as connected than
        // there are slots.
        updateValue(new AggregationState(connected, full == 0 ? 0 : remaining * 100 / full,
                connected == 0 ? 0 : voltage / connected, current, highest, connected < aggregated.length), "AggregationState");
    }

    /** A battery's raw temperature in °C: tenths of a degree, where readings above 30000 stand for temperatures below zero. */
    protected static float celsius(int raw) {
        // For example, 250 gives 25.0 and 65525 gives (65525 − 65535) / 10 = −1.0.
        return (raw > 30000 ? raw - 65535 : raw) / 10f;
    }

    public void getHistoricalWarningRecords(Callback callback) {
        // Unsupported by default; a subclass overrides this where its battery can answer.
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getLatestWarningRecord(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getCellVoltages(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void setSelfDischargeInDays(Integer value, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getSelfDischargeInDays(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void getFirmwareVersion(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The serial number as printed on the battery. */
    @GetterCommand("SerialNumber")
    public void getSerialNumber(Callback callback) {
        // Format 0 is used, so the base answers unsupported here too.
        getSerialNumber(callback, 0);
    }

    /** The serial number; format 3 is the barcode as read, other formats go through formatBarCode. */
    public void getSerialNumber(Callback callback, int format) {
        // The base ignores format and always fails.
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The barcode without the padding the battery reads it with. */
    protected String formatBarCode(String barCode, int format) {
        // Removes only leading and trailing whitespace, whatever the format.
        return barCode.trim();
    }
}
