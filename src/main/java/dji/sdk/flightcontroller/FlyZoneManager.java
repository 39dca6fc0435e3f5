/*
 * Constructing one calls the unlock manager's getInstance with the given context and discards the
 * result; its own destroy does nothing.
 */
package dji.sdk.flightcontroller;

import android.content.Context;

import dji.internal.geofeature.flyforbid.flyunlimit.DJIFlyUnlimitManager;

/**
 * The app's access to fly zones, made when the SDK starts and destroyed with it; it creates the SDK's fly-zone
 * unlock manager ({@link DJIFlyUnlimitManager}), which DJISDKManager.destroy() releases.
 */
public class FlyZoneManager {

    public FlyZoneManager(Context context) {
        DJIFlyUnlimitManager.getInstance(context);
    }

    public void destroy() {
    }
}
