/*
 * Reads gimbal self-check faults from the first two bytes of the push, one flag per bit, with the
 * sending gimbal's id in the next byte. The shared instance holds only the latest push, from
 * whichever gimbal sent it.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The gimbal's self-check push: bytes 0-1 fault bits (gyroscope, pitch, roll, yaw, data receive, from bit 0), byte 2 the sender gimbal id.
 */
public class DataGimbalGetPushCheckStatus extends DataBase {
    private static final DataGimbalGetPushCheckStatus instance = new DataGimbalGetPushCheckStatus();

    public static DataGimbalGetPushCheckStatus getInstance() {
        return instance;
    }

    public boolean getGyroscopeStatus() {
        return flag(0);
    }

    public boolean getPitchStatus() {
        return flag(1);
    }

    public boolean getRollStatus() {
        return flag(2);
    }

    public boolean getYawStatus() {
        return flag(3);
    }

    public boolean getDataReceiveStatus() {
        return flag(4);
    }

    public int getSenderId() {
        return get(2, 1, Integer.class);
    }

    private boolean flag(int bit) {
        // A 16-bit value of 0x0009 sets gyroscope (bit 0) and yaw (bit 3).
        return (get(0, 2, Integer.class) >> bit & 1) == 1;
    }

    @Override
    protected void doPack() {
    }
}
