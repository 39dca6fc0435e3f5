/*
 * Sets the controller's master/slave role by sending the MODE ordinal as one byte. DataRcGetMaster
 * maps replies back through the same enum.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Sets the controller's role on the master/slave link. Request: [mode]. */
public class DataRcSetMaster extends DataRcCommand {
    private static final DataRcSetMaster instance = new DataRcSetMaster();
    /**
     * Normal, ordinal 0, is sent if setMode is never called on this object.
     */
    private MODE mode = MODE.Normal;

    public enum MODE {
        Normal, Master, Slave, OTHER;

        public int value() {
            return ordinal();
        }

        public static MODE find(int value) {
            // 0 is Normal, 1 Master and 2 Slave; any other value, negatives included, gives OTHER.
            return value >= 0 && value < OTHER.ordinal() ? values()[value] : OTHER;
        }
    }

    public DataRcSetMaster() {
        super(CmdIdRc.CmdIdType.SetMaster);
    }

    public static DataRcSetMaster getInstance() {
        return instance;
    }

    public DataRcSetMaster setMode(MODE mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) mode.value()};
    }
}
