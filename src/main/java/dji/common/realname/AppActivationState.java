/*
 * Three plain constants, with no number mapping defined.
 */
package dji.common.realname;

/** Whether the app may use the aircraft: some regions require a logged-in user. */
public enum AppActivationState {
    LOGIN_REQUIRED, ACTIVATED, UNKNOWN
}
