/*
 * Reads the state push's fields at fixed offsets from the shared instance's latest push. Each
 * getter decodes its bytes on every call, so the values change as soon as a new push is stored.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's common state push (OSD). Bytes 0-7 and 8-15: latitude and longitude (degrees, double); 16-19: altitude (m, float); 20-31: velocity x, y, z (m/s, float); 32-43: pitch, roll, yaw (degrees, float); 44: bit 0 motors on, bit 1 flying; 45: on the ground (0), in the air (1) or unknown (2); 46: GPS satellites; 47-48: flight time (s); 49: flight-controller version; 50: drone type; 51: battery type; 52: battery charge (%); 53: GPS signal level (0-5).
 */
public class DataOsdGetPushCommon extends DataBase {
    private static final DataOsdGetPushCommon instance = new DataOsdGetPushCommon();

    public static DataOsdGetPushCommon getInstance() {
        return instance;
    }

    public double getLatitude() {
        return get(0, 8, Double.class);
    }

    public double getLongitude() {
        return get(8, 8, Double.class);
    }

    public float getHeight() {
        return get(16, 4, Float.class);
    }

    public float getXSpeed() {
        return get(20, 4, Float.class);
    }

    public float getYSpeed() {
        return get(24, 4, Float.class);
    }

    public float getZSpeed() {
        return get(28, 4, Float.class);
    }

    public float getPitch() {
        return get(32, 4, Float.class);
    }

    public float getRoll() {
        return get(36, 4, Float.class);
    }

    public float getYaw() {
        return get(40, 4, Float.class);
    }

    public boolean isMotorUp() {
        // Byte 44 of 3 means motors on and flying; 1 means motors on while on the ground.
        return (get(44, 1, Integer.class) & 1) == 1;
    }

    public boolean isFlying() {
        return (get(44, 1, Integer.class) >> 1 & 1) == 1;
    }

    public int groundOrSky() {
        return get(45, 1, Integer.class);
    }

    public int getGpsNum() {
        return get(46, 1, Integer.class);
    }

    public int getFlyTime() {
        return get(47, 2, Integer.class);
    }

    public int getFlycVersion() {
        return get(49, 1, Integer.class);
    }

    public DroneType getDroneType() {
        // The byte is used as the enum index, so 4 yields A3; a byte above the last ordinal has no
        // constant, and the array index throws.
        return DroneType.values()[get(50, 1, Integer.class)];
    }

    public BatteryType getBatteryType() {
        return BatteryType.values()[get(51, 1, Integer.class)];
    }

    public int getBattery() {
        return get(52, 1, Integer.class);
    }

    public int getGpsLevel() {
        return get(53, 1, Integer.class);
    }

    /** The flight controller's kind (ordinal = device value). */
    public enum DroneType {
        /**
         * Order matters: each constant's ordinal must equal the device value, so new kinds go at
         * the end.
         */
        Unknown, WKM, NAZA, A2, A3, N3
    }

    /** Ordinal = device value. */
    public enum BatteryType {
        /**
         * 0 maps to NonSmart and 1 to Smart.
         */
        NonSmart, Smart
    }

    @Override
    protected void doPack() {
    }
}
