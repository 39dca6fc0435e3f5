/*
 * Holds the vision palm-control push in one shared instance. Both getters return their byte raw,
 * with no mapping to named states, and no request is packed.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's palm-control push. Byte 0: the controlling state; byte 1: the palm detection state.
 */
public class DataEyeGetPushPalmControlState extends DataBase {
    private static final DataEyeGetPushPalmControlState instance = new DataEyeGetPushPalmControlState();

    public static DataEyeGetPushPalmControlState getInstance() {
        return instance;
    }

    public int getPalmControllingState() {
        return get(0, 1, Integer.class);
    }

    public int getPalmDetectionState() {
        return get(1, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
