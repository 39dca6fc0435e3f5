/*
 * Each set's number is its declaration position, for example CAMERA 1 and ADS_B 11, so the order
 * is fixed.
 */
package dji.midware.data.config.P3;

/**
 * The command sets of the protocol; a command is named by its set and its id within the set.
 */
public enum CmdSet {
    COMMON, CAMERA, FLYC, GIMBAL, CENTER, RC, WIFI, DM368, OFDM, EYE, SMARTBATTERY, ADS_B;

    public int value() {
        return ordinal();
    }
}
