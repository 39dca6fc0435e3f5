/*
 * A single method carries both outcomes through its boolean argument.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.interfaces;

/**
 * Told whether the unlockable areas could be fetched.
 */
public interface DJIGetUnlimitAreaCallback {
    void onSuccess(boolean success);
}
