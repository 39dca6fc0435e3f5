/*
 * Drives pairing with the aircraft by sending the FreqMode ordinal as the single request byte.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** Pairs the controller with the aircraft: enter or cancel pairing, or read the pairing state. Request: [mode]. Reply: [state]. */
public class DataRcSetFrequency extends DataRcCommand {
    private static final DataRcSetFrequency instance = new DataRcSetFrequency();
    /**
     * Current is the default, so sending without setMode asks for the pairing state rather than
     * entering or cancelling pairing.
     */
    private FreqMode mode = FreqMode.Current;

    public enum FreqMode {
        Enter, Cancel, Current
    }

    public DataRcSetFrequency() {
        super(CmdIdRc.CmdIdType.SetFrequency);
    }

    public static DataRcSetFrequency getInstance() {
        return instance;
    }

    public DataRcSetFrequency setMode(FreqMode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void doPack() {
        // Enter packs as 0, Cancel as 1 and Current as 2, so the enum's order is its wire
        // encoding.
        _sendData = new byte[]{(byte) mode.ordinal()};
    }
}
