/*
 * Four plain constants, one for each end of travel.
 */
package dji.common.gimbal;

/** The end of an axis' travel that an endpoint limits. */
public enum EndpointDirection {
    PITCH_UP, PITCH_DOWN, YAW_LEFT, YAW_RIGHT
}
