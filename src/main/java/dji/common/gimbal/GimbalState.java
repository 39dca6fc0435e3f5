/*
 * Assembles a gimbal status snapshot from pushed fields. A Builder collects the values, build()
 * copies them into a GimbalState that cannot change, and Callback listeners receive each one. The
 * same Builder can take partial updates, and every build() makes a new object, so earlier
 * snapshots never change. Fields never given keep the Builder's defaults.
 */
package dji.common.gimbal;

/** The gimbal's state: calibration, mounting, balance and motor load, balance test results. */
public class GimbalState {

    /** Receives the state on each change. */
    public interface Callback {
        void onUpdate(GimbalState state);
    }

    private final int calibrationProgress;
    private final boolean calibrationSuccessful;
    private final boolean calibrating;
    private final boolean mobileDeviceMounted;
    private final BalanceState balanceState;
    private final boolean motorOverloaded;
    private final boolean balanceTesting;
    private final BalanceTestResult pitchTestResult;
    private final BalanceTestResult rollTestResult;

    /**
     * The constructor is private, so a GimbalState can only come from Builder.build(). Each field
     * is copied as a primitive value or an enum reference.
     */
    private GimbalState(Builder b) {
        calibrationProgress = b.calibrationProgress;
        calibrationSuccessful = b.calibrationSuccessful;
        calibrating = b.calibrating;
        mobileDeviceMounted = b.mobileDeviceMounted;
        balanceState = b.balanceState;
        motorOverloaded = b.motorOverloaded;
        balanceTesting = b.balanceTesting;
        pitchTestResult = b.pitchTestResult;
        rollTestResult = b.rollTestResult;
    }

    /**
     * Returned as given; nothing here clamps it to a percent range.
     */
    public int getCalibrationProgress() {
        return calibrationProgress;
    }

    public boolean isCalibrating() {
        return calibrating;
    }

    public boolean isMobileDeviceMounted() {
        return mobileDeviceMounted;
    }

    /**
     * Stays UNKNOWN until a Builder sets a result for the pitch axis.
     */
    public BalanceTestResult getPitchTestResult() {
        return pitchTestResult;
    }

    /**
     * Stays UNKNOWN until a Builder sets a result for the roll axis.
     */
    public BalanceTestResult getRollTestResult() {
        return rollTestResult;
    }

    /** Keeps each value given until it is given again; build() takes a snapshot. */
    public static class Builder {
        /**
         * Primitive fields default to 0 and false, so an unset progress reads 0 and an unset flag
         * reads false.
         */
        private int calibrationProgress;
        private boolean calibrationSuccessful;
        private boolean calibrating;
        private boolean mobileDeviceMounted;
        /**
         * Enum fields start at UNKNOWN, not null. Getters return null only if a caller passes null
         * to a setter.
         */
        private BalanceState balanceState = BalanceState.UNKNOWN;
        private boolean motorOverloaded;
        private boolean balanceTesting;
        private BalanceTestResult pitchTestResult = BalanceTestResult.UNKNOWN;
        private BalanceTestResult rollTestResult = BalanceTestResult.UNKNOWN;

        public Builder calibrationProgress(int calibrationProgress) {
            this.calibrationProgress = calibrationProgress;
            return this;
        }

        public Builder isCalibrationSuccessful(boolean calibrationSuccessful) {
            this.calibrationSuccessful = calibrationSuccessful;
            return this;
        }

        public Builder isCalibrating(boolean calibrating) {
            this.calibrating = calibrating;
            return this;
        }

        public Builder isMobileDeviceMounted(boolean mobileDeviceMounted) {
            this.mobileDeviceMounted = mobileDeviceMounted;
            return this;
        }

        /**
         * A null argument is stored as given and replaces the UNKNOWN default.
         */
        public Builder balanceState(BalanceState balanceState) {
            this.balanceState = balanceState;
            return this;
        }

        public Builder isMotorOverloaded(boolean motorOverloaded) {
            this.motorOverloaded = motorOverloaded;
            return this;
        }

        public Builder isBalanceTesting(boolean balanceTesting) {
            this.balanceTesting = balanceTesting;
            return this;
        }

        public Builder pitchTestResult(BalanceTestResult pitchTestResult) {
            this.pitchTestResult = pitchTestResult;
            return this;
        }

        public Builder rollTestResult(BalanceTestResult rollTestResult) {
            this.rollTestResult = rollTestResult;
            return this;
        }

        /**
         * Returns a new object on every call, so one Builder can produce a series of states.
         */
        public GimbalState build() {
            return new GimbalState(this);
        }
    }
}
