/*
 * Three plain constants, with no number mapping defined.
 */
package dji.common.gimbal;

/** The Ronin's motor settings presets, by the weight of the load. */
public enum MotorControlPreset {
    LIGHT, MEDIUM, HEAVY
}
