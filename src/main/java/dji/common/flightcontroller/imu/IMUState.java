package dji.common.flightcontroller.imu;

/** The state of one IMU as the flight controller reports it. */
public class IMUState {

    /** Receives each new IMUState. */
    public interface Callback {
        void onUpdate(IMUState state);
    }
}
