/*
 * Holds the vision system's take-off-by-face-detection push in one shared instance. The single
 * getter returns byte 0 raw, with no mapping to named states, and no request is packed.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's push of taking off by face detection. Byte 0: the state.
 */
public class DataEyeGetPushFaceDetectionTakeOffState extends DataBase {
    private static final DataEyeGetPushFaceDetectionTakeOffState instance = new DataEyeGetPushFaceDetectionTakeOffState();

    public static DataEyeGetPushFaceDetectionTakeOffState getInstance() {
        return instance;
    }

    public int getDetectionTakeOffState() {
        return get(0, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
