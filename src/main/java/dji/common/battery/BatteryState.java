/*
 * Built only through Builder: each setter stores one reading and returns the builder. build()
 * copies all ten fields into a new immutable BatteryState, the snapshot Callback listeners
 * receive. A field never set stays at Java's default (0, 0.0 or false), so a missing reading
 * cannot be told apart from a real zero.
 */
package dji.common.battery;

/** A snapshot of a battery's state: capacities in mAh, voltage in mV, current in mA, temperature in °C. */
public class BatteryState {
    private final int fullChargeCapacity;
    /**
     * Remaining charge in mAh. With fullChargeCapacity it gives a ratio (2000 of 4000 is 50), but
     * chargeRemainingInPercent is stored as reported, not derived from these two.
     */
    private final int chargeRemaining;
    private final int voltage;
    private final int current;
    /**
     * Stored as given; its unit is not fixed here.
     */
    private final int lifetimeRemaining;
    private final int chargeRemainingInPercent;
    private final float temperature;
    private final int numberOfDischarges;
    private final boolean isBigBattery;
    private final boolean isBeingCharged;

    /**
     * Private, so Builder is the only way in. Copying the fields means later setter calls on the
     * same builder do not change a state already built.
     */
    private BatteryState(Builder builder) {
        fullChargeCapacity = builder.fullChargeCapacity;
        chargeRemaining = builder.chargeRemaining;
        voltage = builder.voltage;
        current = builder.current;
        lifetimeRemaining = builder.lifetimeRemaining;
        chargeRemainingInPercent = builder.chargeRemainingInPercent;
        temperature = builder.temperature;
        numberOfDischarges = builder.numberOfDischarges;
        isBigBattery = builder.isBigBattery;
        isBeingCharged = builder.isBeingCharged;
    }

    public int getFullChargeCapacity() {
        return fullChargeCapacity;
    }

    public int getChargeRemaining() {
        return chargeRemaining;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getCurrent() {
        return current;
    }

    public int getLifetimeRemaining() {
        return lifetimeRemaining;
    }

    public int getChargeRemainingInPercent() {
        return chargeRemainingInPercent;
    }

    public float getTemperature() {
        return temperature;
    }

    public int getNumberOfDischarges() {
        return numberOfDischarges;
    }

    public boolean isBigBattery() {
        return isBigBattery;
    }

    public boolean isBeingCharged() {
        return isBeingCharged;
    }

    /** Receives the battery's state as it changes. */
    public interface Callback {
        void onUpdate(BatteryState state);
    }

    /**
     * build() does not reset the builder, so values carry over into the next build unless set
     * again.
     */
    public static final class Builder {
        private int fullChargeCapacity;
        private int chargeRemaining;
        private int voltage;
        private int current;
        private int lifetimeRemaining;
        private int chargeRemainingInPercent;
        private float temperature;
        private int numberOfDischarges;
        private boolean isBigBattery;
        private boolean isBeingCharged;

        public Builder fullChargeCapacity(int value) {
            fullChargeCapacity = value;
            return this;
        }

        public Builder chargeRemaining(int value) {
            chargeRemaining = value;
            return this;
        }

        public Builder voltage(int value) {
            voltage = value;
            return this;
        }

        public Builder current(int value) {
            current = value;
            return this;
        }

        public Builder lifetimeRemaining(int value) {
            lifetimeRemaining = value;
            return this;
        }

        public Builder chargeRemainingInPercent(int value) {
            chargeRemainingInPercent = value;
            return this;
        }

        public Builder temperature(float value) {
            temperature = value;
            return this;
        }

        public Builder numberOfDischarges(int value) {
            numberOfDischarges = value;
            return this;
        }

        public Builder isBigBattery(boolean value) {
            isBigBattery = value;
            return this;
        }

        public Builder isBeingCharged(boolean value) {
            isBeingCharged = value;
            return this;
        }

        /**
         * Each call returns a new object.
         */
        public BatteryState build() {
            return new BatteryState(this);
        }
    }
}
