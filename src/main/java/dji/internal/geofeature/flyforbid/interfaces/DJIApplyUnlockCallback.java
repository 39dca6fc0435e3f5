/*
 * Outcome of an unlock request: an int licence id on success, else a message.
 */
package dji.internal.geofeature.flyforbid.interfaces;

/**
 * Receives the id of the licence that unlocks the areas on the aircraft, or the reason there is none.
 */
public interface DJIApplyUnlockCallback {
    void onSuccess(int id);

    void onFailed(String message);
}
