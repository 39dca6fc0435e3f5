/*
 * Reads the camera's shooting-parameter push from one shared instance. Byte 0 is turned into a
 * ratio through DataCameraGetImageSize.RatioType.find, byte 1 is returned raw, and no request is
 * ever packed.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/** The camera's shooting parameters push. Push: [photo ratio, sender camera id]. */
public class DataCameraGetPushShotParams extends DataBase {
    private static final DataCameraGetPushShotParams instance = new DataCameraGetPushShotParams();

    public static DataCameraGetPushShotParams getInstance() {
        return instance;
    }

    public DataCameraGetImageSize.RatioType getImageRatio() {
        // A byte of 1 reads as R_16_9, and unknown values read as OTHER.
        return DataCameraGetImageSize.RatioType.find(get(0, 1, Integer.class));
    }

    public int getSenderId() {
        return get(1, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
