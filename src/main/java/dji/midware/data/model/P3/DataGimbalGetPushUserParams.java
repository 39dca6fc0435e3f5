/*
 * Reads the handheld gimbal's user-parameter push, laid out as one 13-byte block per gimbal. Only
 * the preset id can be read for other gimbals; every other getter reads a fixed offset from 1 to
 * 12 in the first block.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The handheld gimbal's user-parameters push. Push: per gimbal, 13 bytes: [preset id, yaw smooth track,
 * pitch smooth track, yaw speed, pitch speed, yaw deadband, pitch deadband, yaw acceleration, pitch
 * acceleration, stick yaw smoothing, stick pitch smoothing, stick yaw speed, stick pitch speed]. The getters
 * without an index read gimbal 0.
 */
public class DataGimbalGetPushUserParams extends DataBase {
    /**
     * Block size; gimbal n's block starts at n * 13.
     */
    private static final int SIZE = 13;
    private static final DataGimbalGetPushUserParams instance = new DataGimbalGetPushUserParams();

    public static DataGimbalGetPushUserParams getInstance() {
        return instance;
    }

    public int getPresetID() {
        return getPresetID(0);
    }

    public int getPresetID(int index) {
        // Index 2 reads byte 26, the first byte of the third block.
        return get(index * SIZE, 1, Integer.class);
    }

    public int getYawSmoothTrack() {
        // Offset 1 lies in the first block, so this is always gimbal 0's value, whatever the other
        // blocks hold.
        return get(1, 1, Integer.class);
    }

    public int getPitchSmoothTrack() {
        return get(2, 1, Integer.class);
    }

    public int getYawSpeed() {
        return get(3, 1, Integer.class);
    }

    public int getPitchSpeed() {
        return get(4, 1, Integer.class);
    }

    public int getYawDeadband() {
        return get(5, 1, Integer.class);
    }

    public int getPitchDeadband() {
        return get(6, 1, Integer.class);
    }

    public int getYawAccel() {
        return get(7, 1, Integer.class);
    }

    public int getPitchAccel() {
        return get(8, 1, Integer.class);
    }

    public int getStickYawSmooth() {
        return get(9, 1, Integer.class);
    }

    public int getStickPitchSmooth() {
        return get(10, 1, Integer.class);
    }

    public int getStickYawSpeed() {
        return get(11, 1, Integer.class);
    }

    public int getStickPitchSpeed() {
        return get(12, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
