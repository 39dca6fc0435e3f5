/*
 * Reads or sets the aircraft type. doPack sends the chosen CmdType's ordinal followed by the value
 * byte, and getValue returns the one-byte reply, which RcAircraftType.find can map. There is no
 * shared instance, so each caller builds its own.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Reads or sets the type of aircraft the controller flies. Request: [command, value]. Reply: [value]. */
public class DataRcSetAppSpecialControl extends DataRcCommand {
    /**
     * GET_AIRCRAFT_TYPE packs as 0 and SET_AIRCRAFT_TYPE as 1, so reordering CmdType changes what
     * is sent.
     */
    private CmdType cmdType = CmdType.GET_AIRCRAFT_TYPE;
    private byte value;

    public enum CmdType {
        GET_AIRCRAFT_TYPE, SET_AIRCRAFT_TYPE
    }

    /** The type of aircraft the controller flies. */
    public enum RcAircraftType {
        NONE, INSPIRE_2, M200, UNKNOWN;

        public int value() {
            return ordinal();
        }

        public static RcAircraftType find(int value) {
            // 0 to 2 map to NONE, INSPIRE_2 and M200; negatives and anything from 3 up give
            // UNKNOWN.
            return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
        }
    }

    public DataRcSetAppSpecialControl() {
        super(CmdIdRc.CmdIdType.SetAppSpecialControl);
    }

    public DataRcSetAppSpecialControl setCmdType(CmdType cmdType) {
        this.cmdType = cmdType;
        return this;
    }

    public DataRcSetAppSpecialControl setValue(byte value) {
        this.value = value;
        return this;
    }

    public int getValue() {
        return get(0, 1, Integer.class);
    }

    @Override
    protected void doPack() {
        _sendData = new byte[]{(byte) cmdType.ordinal(), value};
    }
}
