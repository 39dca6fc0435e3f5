package dji.midware.data.config.P3;

/**
 * The devices on the link a packet goes from or to; the value is the low five bits of the address byte.
 */
public enum DeviceType {
    NONE, CAMERA, APP, FLYC, GIMBAL, CENTER, RC, WIFI, DM368, OFDM, BATTERY, SINGLE, OSD, WIFI_G;

    public int value() {
        return ordinal();
    }

    public static DeviceType find(int value) {
        return value >= 0 && value < values().length ? values()[value] : NONE;
    }
}
