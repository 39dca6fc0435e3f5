/*
 * Three plain constants, with no number mapping defined.
 */
package dji.common.flightcontroller;

/** The power supply of the onboard device. */
public enum PowerStateOnBoard {
    ON, OFF, UNKNOWN
}
