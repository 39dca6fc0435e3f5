/*
 * Four plain constants, with no number mapping defined.
 */
package dji.common.gimbal;

/** How the handheld gimbal's load is balanced. */
public enum BalanceState {
    BALANCED, TILTING_LEFT, TILTING_RIGHT, UNKNOWN
}
