/*
 * Two frame constants, with no number mapping defined.
 */
package dji.common.flightcontroller.virtualstick;

/** The frame of virtual-stick roll and pitch: the ground's or the aircraft's body. */
public enum FlightCoordinateSystem {
    GROUND, BODY
}
