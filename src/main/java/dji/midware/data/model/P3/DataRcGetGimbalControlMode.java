/*
 * Reads which gimbal axis the left wheel drives, passing the single reply byte through
 * DataRcSetGimbalControlMode.MODE.find.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads the gimbal axis the left wheel turns. Reply: [axis]. */
public class DataRcGetGimbalControlMode extends DataRcCommand {
    private static final DataRcGetGimbalControlMode instance = new DataRcGetGimbalControlMode();

    public DataRcGetGimbalControlMode() {
        super(CmdIdRc.CmdIdType.GetGimbalControlMode);
    }

    public static DataRcGetGimbalControlMode getInstance() {
        return instance;
    }

    public DataRcSetGimbalControlMode.MODE getMode() {
        // Bytes 0, 1 and 2 map to PITCH, ROLL and YAW; any other value, such as 3 or 200, yields
        // OTHER.
        return DataRcSetGimbalControlMode.MODE.find(get(0, 1, Integer.class));
    }
}
