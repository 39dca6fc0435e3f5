/*
 * Plain enum with no raw-value mapping; UNKNOWN is declared first.
 */
package dji.common.useraccount;

/** Whether a user account is signed in, and whether it is authorized. */
public enum UserAccountState {
    UNKNOWN, NOT_LOGGED_IN, TOKEN_OUT_OF_DATE, AUTHORIZED, NOT_AUTHORIZED
}
