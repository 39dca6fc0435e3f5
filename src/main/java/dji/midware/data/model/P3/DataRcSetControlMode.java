/*
 * Sets the stick control style. setMode and setChannels store state on the object, and doPack
 * hands the mode's wire value and the channel list to the inherited packChannels.
 * DataRcGetControlMode decodes replies with this ControlMode, so its values must match the wire
 * encoding.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

import java.util.ArrayList;

/**
 * Sets how the sticks steer the aircraft: a preset style, or custom with the four stick channels.
 * Request: [style, then per channel: target (low 7 bits) | reversed (bit 7)].
 */
public class DataRcSetControlMode extends DataRcCommand {
    private static final DataRcSetControlMode instance = new DataRcSetControlMode();
    /**
     * Style2 is sent if setMode is never called; settings persist on the shared instance between
     * sends.
     */
    private ControlMode mode = ControlMode.Style2;
    private ArrayList<ChannelMapping> channels;

    public enum ControlMode {
        Style1(1), Style2(2), Style3(3), Custom(4), OTHER(0xff);

        private final int value;

        ControlMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unmatched values such as 0 or 5 decode as OTHER, and so does a wire 0xff.
         */
        public static ControlMode find(int value) {
            for (ControlMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return OTHER;
        }
    }

    public DataRcSetControlMode() {
        super(CmdIdRc.CmdIdType.SetControlMode);
    }

    public static DataRcSetControlMode getInstance() {
        return instance;
    }

    public DataRcSetControlMode setMode(ControlMode mode) {
        this.mode = mode;
        return this;
    }

    public DataRcSetControlMode setChannels(ArrayList<ChannelMapping> channels) {
        this.channels = channels;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = packChannels(mode.value(), channels);
    }
}
