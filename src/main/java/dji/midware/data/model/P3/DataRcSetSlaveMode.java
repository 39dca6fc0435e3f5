/*
 * Sets how a slave's sticks move the gimbal. doPack passes the mode ordinal and the stored channel
 * list to the inherited packChannels, the routine DataRcSetControlMode also uses.
 * DataRcGetSlaveMode decodes replies with this ControlMode.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

import java.util.ArrayList;

/**
 * Sets how a slave controller's sticks move the gimbal: default, or custom with the four stick channels.
 * Request: [mode, then per channel: target (low 7 bits) | reversed (bit 7)].
 */
public class DataRcSetSlaveMode extends DataRcCommand {
    private static final DataRcSetSlaveMode instance = new DataRcSetSlaveMode();
    /**
     * Default, ordinal 0, is sent if setMode is never called; channels stays null until
     * setChannels.
     */
    private ControlMode mode = ControlMode.Default;
    private ArrayList<ChannelMapping> channels;

    public enum ControlMode {
        Default, Custom;

        public int value() {
            return ordinal();
        }

        /**
         * Compares a raw byte with the ordinal: Default matches 0 and Custom 1.
         */
        public boolean _equals(int b) {
            return ordinal() == b;
        }

        public static ControlMode find(int value) {
            // Only 1 decodes as Custom; 0, 2 or any other value falls back to Default.
            return value == 1 ? Custom : Default;
        }
    }

    public DataRcSetSlaveMode() {
        super(CmdIdRc.CmdIdType.SetSlaveMode);
    }

    public static DataRcSetSlaveMode getInstance() {
        return instance;
    }

    public DataRcSetSlaveMode setMode(ControlMode mode) {
        this.mode = mode;
        return this;
    }

    public DataRcSetSlaveMode setChannels(ArrayList<ChannelMapping> channels) {
        this.channels = channels;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = packChannels(mode.value(), channels);
    }
}
