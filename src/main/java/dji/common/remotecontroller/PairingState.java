/*
 * find maps 0 to 2 by position, and any other number, including 3, to UNKNOWN.
 */
package dji.common.remotecontroller;

/** Where the controller is in pairing with the aircraft. */
public enum PairingState {
    UNPAIRED, PAIRING, PAIRED, UNKNOWN;

    public static PairingState find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
