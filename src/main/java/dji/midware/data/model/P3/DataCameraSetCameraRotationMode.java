/*
 * Packs and sends the camera request that sets the rotation mode and angle, through one shared
 * instance. Callers chain setMode and setRotationAngleType, then call start, and doPack writes the
 * two bytes. The Get class reads its replies through this class's RotationAngleType.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.interfaces.Callback;
import dji.midware.interfaces.DataRequest;

/**
 * Sets how the camera turns its picture. Request: [mode, rotation angle type].
 */
public class DataCameraSetCameraRotationMode extends DataBase implements DataRequest {
    private static final DataCameraSetCameraRotationMode instance = new DataCameraSetCameraRotationMode();
    private int mode;
    /**
     * Defaults to ROTATE_0, so a request packed before any setter is called still has a valid
     * angle byte.
     */
    private RotationAngleType rotationAngleType = RotationAngleType.ROTATE_0;

    /** The picture's rotation; the value is the ordinal. */
    public enum RotationAngleType {
        /**
         * The constant order is the wire value, so ROTATE_90 is sent as 1; OTHER is the catch-all
         * used when decoding.
         */
        ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270, OTHER;

        public int value() {
            return ordinal();
        }

        public static RotationAngleType find(int value) {
            // Indexes only 0 to 3; negative values and values of 4 or more, including OTHER's own
            // ordinal, map to OTHER.
            return value >= 0 && value < OTHER.ordinal() ? values()[value] : OTHER;
        }
    }

    public static DataCameraSetCameraRotationMode getInstance() {
        return instance;
    }

    public DataCameraSetCameraRotationMode setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public DataCameraSetCameraRotationMode setRotationAngleType(RotationAngleType rotationAngleType) {
        this.rotationAngleType = rotationAngleType;
        return this;
    }

    @Override
    protected void doPack() {
        // mode keeps only its low 8 bits, so mode 1 with ROTATE_270 packs as {1, 3}.
        _sendData = new byte[]{(byte) mode, (byte) rotationAngleType.value()};
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.CAMERA, CmdSet.CAMERA, CmdIdCamera.CmdIdType.SetCameraRotationMode.value(), callback);
    }
}
