/*
 * Holds one IMU report that cannot change after construction: which unit it is, the states of its
 * gyroscope and accelerometer, and its calibration progress and state. Callback listeners receive
 * it.
 */
package dji.common.flightcontroller.imu;

/** The state of one IMU as the flight controller reports it. */
public class IMUState {

    /** Receives each new IMUState. */
    public interface Callback {
        void onUpdate(IMUState state);
    }

    /**
     * Identifies which IMU of the aircraft this report describes; it is not range-checked.
     */
    private final int index;
    private final SensorState gyroscopeState;
    private final SensorState accelerometerState;
    /**
     * Stored as given; the constructor neither clamps it nor relates it to calibrationState.
     */
    private final int calibrationProgress;
    private final CalibrationState calibrationState;

    /**
     * Argument order matters here. The two SensorState parameters share a type, so swapping the
     * gyroscope and accelerometer still compiles.
     */
    public IMUState(int index, SensorState gyroscopeState, SensorState accelerometerState, int calibrationProgress,
                    CalibrationState calibrationState) {
        this.index = index;
        this.gyroscopeState = gyroscopeState;
        this.accelerometerState = accelerometerState;
        this.calibrationProgress = calibrationProgress;
        this.calibrationState = calibrationState;
    }

    public int getIndex() {
        return index;
    }

    public SensorState getGyroscopeState() {
        return gyroscopeState;
    }

    public SensorState getAccelerometerState() {
        return accelerometerState;
    }

    public int getCalibrationProgress() {
        return calibrationProgress;
    }

    public CalibrationState getCalibrationState() {
        return calibrationState;
    }
}
