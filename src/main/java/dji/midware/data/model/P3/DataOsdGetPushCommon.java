package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's common state push (OSD). Bytes 0-7 and 8-15: latitude and longitude (degrees, double); 16-19: altitude (m, float); 20-31: velocity x, y, z (m/s, float); 32-43: pitch, roll, yaw (degrees, float); 44: bit 0 motors on, bit 1 flying; 45: on the ground (0), in the air (1) or unknown (2); 46: GPS satellites; 47-48: flight time (s).
 */
public class DataOsdGetPushCommon extends DataBase {
    private static final DataOsdGetPushCommon instance = new DataOsdGetPushCommon();

    public static DataOsdGetPushCommon getInstance() {
        return instance;
    }

    public int groundOrSky() {
        return get(45, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
