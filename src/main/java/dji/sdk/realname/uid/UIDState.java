/*
 * AppActivationManager maps only the last three to a definite activation state.
 */
package dji.sdk.realname.uid;

/** Where the user stands for the uid: not yet known, outside China, or in China with or without a login. */
public enum UIDState {
    NOT_INITIALIZED, UNDETERMINED, OUT_OF_CHINA, IN_CHINA_NOT_LOGGED_IN, IN_CHINA_LOGGED_IN
}
