/*
 * Two plain states; no device number mapping is defined here.
 */
package dji.common.battery;

/** Whether the batteries of an aircraft that flies with a pair were paired to each other. */
public enum PairingState {
    PAIRED, UNPAIRED
}
