/*
 * An immutable value built once from the six combined readings and handed to Callback listeners.
 * Construction checks nothing, so a percent above 100 or a negative current passes through
 * unchanged.
 */
package dji.common.battery;

/**
 * The combined state of the batteries of an aircraft that flies with several: how many are connected, their
 * charge in percent, voltage (mV), current (mA) and highest temperature (°C), and whether any is disconnected.
 */
public class AggregationState {
    private final int numberOfConnectedBatteries;
    private final int chargeRemainingInPercent;
    private final int voltage;
    private final int current;
    /**
     * A float, unlike the int readings, so fractional degrees are kept.
     */
    private final float highestTemperature;
    private final boolean anyBatteryDisconnected;

    /** Receives the combined state as it changes. */
    public interface Callback {
        /**
         * The state never changes after construction, so a listener may keep the object it
         * receives.
         */
        void onUpdate(AggregationState state);
    }

    public AggregationState(int numberOfConnectedBatteries, int chargeRemainingInPercent, int voltage, int current,
                            float highestTemperature, boolean anyBatteryDisconnected) {
        this.numberOfConnectedBatteries = numberOfConnectedBatteries;
        this.chargeRemainingInPercent = chargeRemainingInPercent;
        this.voltage = voltage;
        this.current = current;
        this.highestTemperature = highestTemperature;
        this.anyBatteryDisconnected = anyBatteryDisconnected;
    }

    public int getNumberOfConnectedBatteries() {
        return numberOfConnectedBatteries;
    }

    public int getChargeRemainingInPercent() {
        return chargeRemainingInPercent;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getCurrent() {
        return current;
    }

    public float getHighestTemperature() {
        return highestTemperature;
    }

    public boolean isAnyBatteryDisconnected() {
        return anyBatteryDisconnected;
    }
}
