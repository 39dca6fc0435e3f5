/*
 * Six plain constants with no number mapping of their own.
 */
package dji.common.flightcontroller;

/** The mode of an I/O pin of the onboard flight controller. */
public enum IOStateOnBoard {
    PWM_OUTPUT, PWM_INPUT, GPIO_OUTPUT, GPIO_INPUT, ADC_INPUT, UNKNOWN
}
