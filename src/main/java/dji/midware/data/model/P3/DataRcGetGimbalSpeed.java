/*
 * Decodes the slave gimbal speed reply as three one-byte fields, in the order DataRcSetGimbalSpeed
 * packs them: pitch at byte 0, roll at 1 and yaw at 2. Each is returned as a raw int.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads how fast a slave controller turns the gimbal. Reply: [pitch, roll, yaw]. */
public class DataRcGetGimbalSpeed extends DataRcCommand {
    private static final DataRcGetGimbalSpeed instance = new DataRcGetGimbalSpeed();

    public DataRcGetGimbalSpeed() {
        super(CmdIdRc.CmdIdType.GetGimbalSpeed);
    }

    public static DataRcGetGimbalSpeed getInstance() {
        return instance;
    }

    public int getPitch() {
        return get(0, 1, Integer.class);
    }

    public int getRoll() {
        return get(1, 1, Integer.class);
    }

    public int getYaw() {
        return get(2, 1, Integer.class);
    }
}
