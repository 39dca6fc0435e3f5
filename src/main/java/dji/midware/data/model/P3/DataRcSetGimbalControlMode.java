/*
 * Sets the left wheel's gimbal axis by sending MODE.value(), which is the ordinal, as one byte.
 * DataRcGetGimbalControlMode decodes replies with the same MODE enum.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Sets the gimbal axis the left wheel turns. Request: [axis]. */
public class DataRcSetGimbalControlMode extends DataRcCommand {
    private static final DataRcSetGimbalControlMode instance = new DataRcSetGimbalControlMode();
    private MODE mode = MODE.PITCH;

    public enum MODE {
        PITCH, ROLL, YAW, OTHER;

        public int value() {
            return ordinal();
        }

        public static MODE find(int value) {
            // OTHER's ordinal, 3, is the upper bound: 0 to 2 map to axes, and anything else,
            // negatives included, to OTHER.
            return value >= 0 && value < OTHER.ordinal() ? values()[value] : OTHER;
        }
    }

    public DataRcSetGimbalControlMode() {
        super(CmdIdRc.CmdIdType.SetGimbalControlMode);
    }

    public static DataRcSetGimbalControlMode getInstance() {
        return instance;
    }

    public DataRcSetGimbalControlMode setMode(MODE mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void doPack() {
        // Sending OTHER packs the byte 3.
        _sendData = new byte[]{(byte) mode.value()};
    }
}
