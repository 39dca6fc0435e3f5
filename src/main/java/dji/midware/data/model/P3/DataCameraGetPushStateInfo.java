package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The cameras' state push; byte i (0 to 2) holds the type of camera i, byte 3 the work mode.
 */
public class DataCameraGetPushStateInfo extends DataBase {
    private static final DataCameraGetPushStateInfo instance = new DataCameraGetPushStateInfo();

    public enum CameraType {
        OTHER(0xFF);

        private final int value;

        CameraType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static CameraType find(int value) {
            for (CameraType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    public static DataCameraGetPushStateInfo getInstance() {
        return instance;
    }

    public CameraType getCameraType(int index) {
        return CameraType.find(get(index, 1, Integer.class));
    }

    public DataCameraGetMode.MODE getMode() {
        return DataCameraGetMode.MODE.find(get(3, 1, Integer.class));
    }

    @Override
    protected void doPack() {
    }
}
