/*
 * Sends the slave's request for gimbal control to its master. The class adds no fields, packing or
 * getters, so the command id passed to the constructor is all it sets.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** A slave controller asks its master for control of the gimbal. No payload. */
public class DataRcRequestGimbalCtrPermission extends DataRcCommand {
    private static final DataRcRequestGimbalCtrPermission instance = new DataRcRequestGimbalCtrPermission();

    public DataRcRequestGimbalCtrPermission() {
        super(CmdIdRc.CmdIdType.RequestGimbalCtrPermission);
    }

    public static DataRcRequestGimbalCtrPermission getInstance() {
        return instance;
    }
}
