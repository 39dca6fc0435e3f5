/*
 * Two outcomes: onFailed carries only a message, onSuccess an int id and the licence String.
 */
package dji.internal.geofeature.flyforbid.interfaces;

/**
 * Receives the licence the server issued (its unlock id and the Base64 licence data), or the reason it did not.
 */
public interface ApplyLicenseCallback {
    void onFailed(String message);

    void onSuccess(int id, String license);
}
