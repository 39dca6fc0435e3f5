/*
 * Reordering or inserting constants shifts the ordinals and so the values sent to the device.
 */
package dji.internal.gimbal;

/** The Ronin's calibration parameter; the ordinal is the device's value (writing 1 starts a calibration). */
public enum CalibrationState {
    DEFAULT, START, SUCCESS, FAIL
}
