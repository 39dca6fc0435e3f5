/*
 * Decodes the slave gimbal mode reply. Byte 0 goes through DataRcSetSlaveMode.ControlMode.find,
 * where only 1 means Custom and every other value Default. The channel list comes from the
 * inherited readChannels, shared with DataRcGetControlMode.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

import java.util.ArrayList;

/** Reads how a slave controller's sticks move the gimbal. Reply: [mode, four channels as DataRcSetSlaveMode packs them]. */
public class DataRcGetSlaveMode extends DataRcCommand {
    private static final DataRcGetSlaveMode instance = new DataRcGetSlaveMode();

    public DataRcGetSlaveMode() {
        super(CmdIdRc.CmdIdType.GetSlaveMode);
    }

    public static DataRcGetSlaveMode getInstance() {
        return instance;
    }

    public DataRcSetSlaveMode.ControlMode getControlType() {
        return DataRcSetSlaveMode.ControlMode.find(get(0, 1, Integer.class));
    }

    public ArrayList<DataRcSetSlaveMode.ChannelMapping> getChannels() {
        return readChannels();
    }
}
