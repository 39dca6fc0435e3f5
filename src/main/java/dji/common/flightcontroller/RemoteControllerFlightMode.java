/*
 * Four switch positions plus UNKNOWN, with no number mapping defined.
 */
package dji.common.flightcontroller;

/** The flight mode a position of the remote controller's flight-mode switch selects. */
public enum RemoteControllerFlightMode {
    P, A, S, F, UNKNOWN
}
