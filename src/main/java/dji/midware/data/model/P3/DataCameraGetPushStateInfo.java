/*
 * Decodes the cameras' state push held in one shared instance; each getter reads its own byte
 * range of the last push and converts it. Camera type and work mode go through find methods that
 * fall back to OTHER. The upgrade error, the encryption check and the SD card state index straight
 * into enum value arrays by ordinal. The three flags share byte 5 and are picked out by shifting.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The cameras' state push; byte i (0 to 2) holds the type of camera i, byte 3 the work mode, byte 4 the firmware
 * upgrade error, byte 5 bits sensor error (0), over heat (1), SD card inserted (2), byte 6 the encryption check,
 * byte 7 the SD card state, bytes 8-11 the SD card's free space (MB), byte 12 the sender camera id.
 */
public class DataCameraGetPushStateInfo extends DataBase {
    private static final DataCameraGetPushStateInfo instance = new DataCameraGetPushStateInfo();

    /** The kind of camera; OTHER (0xFF, and any value not listed, such as 0) names none of these. */
    public enum CameraType {
        X3(1), X5(2), X5R(3), Z3(4), TAU336(5), TAU640(6), GD600(7), OTHER(0xFF);

        private final int value;

        CameraType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * A linear scan over all values, so 4 gives Z3.
         */
        public static CameraType find(int value) {
            for (CameraType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    /** The result of the camera's encryption check. */
    public enum EncryptStatus {
        CHECK_SUCCESS, CHECK_FAILED
    }

    public static DataCameraGetPushStateInfo getInstance() {
        return instance;
    }

    /**
     * index picks whose byte is read; only 0 to 2 hold camera types, since byte 3 is the work
     * mode.
     */
    public CameraType getCameraType(int index) {
        return CameraType.find(get(index, 1, Integer.class));
    }

    public DataCameraGetMode.MODE getMode() {
        return DataCameraGetMode.MODE.find(get(3, 1, Integer.class));
    }

    public DataCameraGetStateInfo.FirmErrorType getFirmUpgradeErrorState() {
        // The byte is used as a FirmErrorType ordinal, so 1 means NONMATCH; a byte past the last
        // ordinal throws ArrayIndexOutOfBoundsException.
        return DataCameraGetStateInfo.FirmErrorType.values()[get(4, 1, Integer.class)];
    }

    public boolean getSensorState() {
        return (get(5, 1, Integer.class) & 1) == 1;
    }

    public boolean getHotState() {
        // Shifts byte 5 right by one and keeps the lowest bit: a byte of 6 (binary 110) gives true
        // here and for the SD card flag, but false for the sensor flag.
        return (get(5, 1, Integer.class) >> 1 & 1) == 1;
    }

    public boolean getSDCardInsertState() {
        return (get(5, 1, Integer.class) >> 2 & 1) == 1;
    }

    public EncryptStatus getEncryptStatus() {
        return EncryptStatus.values()[get(6, 1, Integer.class)];
    }

    public DataCameraGetStateInfo.SDCardState getSDCardState() {
        // An ordinal lookup, so a byte of 8 means Full.
        return DataCameraGetStateInfo.SDCardState.values()[get(7, 1, Integer.class)];
    }

    public int getSDCardFreeSize() {
        return get(8, 4, Integer.class);
    }

    public int getSenderId() {
        return get(12, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
