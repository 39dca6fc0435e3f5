package dji.sdk.flightcontroller;

import android.content.Context;

/**
 * The app's access to fly zones, made when the SDK starts and destroyed with it; the fly-zone work is done by
 * the SDK's fly-zone services.
 */
public class FlyZoneManager {

    public FlyZoneManager(Context context) {
    }

    public void destroy() {
    }
}
