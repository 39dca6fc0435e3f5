/*
 * Decodes the controller GPS push, reading each field at a fixed offset that follows from the
 * sizes before it. Time and date fill bytes 0 to 6, the two doubles 7 to 22 and the two speed
 * floats 23 to 30. Satellites sit at 31, accuracy at 32 to 35 and the valid flag at 36, 37 bytes
 * in all.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/**
 * The controller's GPS fix, pushed by the controller. Push: [hour, minute, second, year (2), month, day,
 * longitude (8), latitude (8), east speed (4), north speed (4), satellites, accuracy (4), valid].
 */
public class DataRcGetPushGpsInfo extends DataRcCommand {
    private static final DataRcGetPushGpsInfo instance = new DataRcGetPushGpsInfo();

    public DataRcGetPushGpsInfo() {
        super(CmdIdRc.CmdIdType.GetPushGpsInfo);
    }

    public static DataRcGetPushGpsInfo getInstance() {
        return instance;
    }

    public int getHour() {
        return get(0, 1, Integer.class);
    }

    public int getMinute() {
        return get(1, 1, Integer.class);
    }

    public int getSecond() {
        return get(2, 1, Integer.class);
    }

    public int getYear() {
        // A two-byte field starting at offset 3, which is why month is at 5, not 4.
        return get(3, 2, Integer.class);
    }

    public int getMonth() {
        return get(5, 1, Integer.class);
    }

    public int getDay() {
        return get(6, 1, Integer.class);
    }

    public double getLongitude() {
        return get(7, 8, Double.class);
    }

    public double getLatitude() {
        return get(15, 8, Double.class);
    }

    public float getXSpeed() {
        return get(23, 4, Float.class);
    }

    public float getYSpeed() {
        return get(27, 4, Float.class);
    }

    public int getGpsNum() {
        return get(31, 1, Integer.class);
    }

    public Float getAccuracy() {
        // Returns a boxed Float, unlike the primitive float speed getters.
        return get(32, 4, Float.class);
    }

    public boolean getGpsStatus() {
        // True only for exactly 1; 0 and any other value read as not valid.
        return get(36, 1, Integer.class) == 1;
    }
}
