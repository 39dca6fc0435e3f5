/*
 * Declaration order is the decoding, so device result 2 is FAIL and 3 is UNKNOWN.
 */
package dji.common.gimbal;

/** The result of an axis in the balance test; the ordinal is the device's 2-bit result. */
public enum BalanceTestResult {
    PASS, EXCEPTIONAL, FAIL, UNKNOWN
}
