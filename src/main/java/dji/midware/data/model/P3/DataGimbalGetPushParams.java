/*
 * Keeps the latest attitude push and, on each push, stores its raw yaw in a 256-entry table by
 * sender id, so each gimbal's last yaw survives pushes from the others.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The gimbal's attitude push. Push: [pitch, roll, yaw (2 bytes each, signed, 0.1 degree), flags (bit 0: the
 * FPV gimbal), sender gimbal id]. The yaw of each gimbal is kept from its latest push.
 */
public class DataGimbalGetPushParams extends DataBase {
    private static final DataGimbalGetPushParams instance = new DataGimbalGetPushParams();
    private final int[] yaw = new int[256];

    public static DataGimbalGetPushParams getInstance() {
        return instance;
    }

    @Override
    public void setRecData(byte[] data) {
        super.setRecData(data);
        // The sender id at byte 7 picks the slot; ids that have never pushed keep yaw 0.
        yaw[get(7, 1, Integer.class)] = get(4, 2, Short.class);
    }

    /** The pitch in degrees. */
    public float getPitch() {
        return get(0, 2, Short.class) * 0.1f;
    }

    /** The raw yaw (0.1 degree) of the gimbal with this id. */
    public int getYawAngle(int gimbalId) {
        // Masking keeps any id in 0-255, so 257 reads slot 1; a raw 900 means 90.0 degrees.
        return yaw[gimbalId & 0xff];
    }

    public boolean isFpvGimbal() {
        return (get(6, 1, Integer.class) & 1) != 0;
    }

    @Override
    protected void doPack() {
    }
}
