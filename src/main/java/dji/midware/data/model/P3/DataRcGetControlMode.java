/*
 * Decodes the stick control mode reply. Byte 0 becomes a DataRcSetControlMode.ControlMode, and the
 * channels are left to the inherited readChannels, which DataRcGetSlaveMode also uses.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

import java.util.ArrayList;

/** Reads how the sticks steer the aircraft. Reply: [style, four channels as DataRcSetControlMode packs them]. */
public class DataRcGetControlMode extends DataRcCommand {
    private static final DataRcGetControlMode instance = new DataRcGetControlMode();

    public DataRcGetControlMode() {
        super(CmdIdRc.CmdIdType.GetControlMode);
    }

    public static DataRcGetControlMode getInstance() {
        return instance;
    }

    public DataRcSetControlMode.ControlMode getControlType() {
        // A style byte with no matching value, such as 7, comes back as OTHER, never null.
        return DataRcSetControlMode.ControlMode.find(get(0, 1, Integer.class));
    }

    public ArrayList<DataRcSetControlMode.ChannelMapping> getChannels() {
        return readChannels();
    }
}
