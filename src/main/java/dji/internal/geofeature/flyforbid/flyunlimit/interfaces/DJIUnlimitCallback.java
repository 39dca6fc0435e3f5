/*
 * Four outcomes: success, failure with a message for display, and the two verification states of
 * an account check.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.interfaces;

/**
 * The result of an unlock or of an account verification check.
 */
public interface DJIUnlimitCallback {
    void onSuccess();

    void onFailed(String message);

    /** The account was verified already. */
    void onAlreadyVerify();

    /** The account is not verified. */
    void onNotVerify();
}
