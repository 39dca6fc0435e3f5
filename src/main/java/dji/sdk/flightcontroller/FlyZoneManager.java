package dji.sdk.flightcontroller;

import android.content.Context;

/**
 * The app's access to fly zones, made when the SDK starts and destroyed with it.
 */
public class FlyZoneManager {

    private Context context;

    public FlyZoneManager(Context context) {
        this.context = context;
    }

    public void destroy() {
        context = null;
    }
}
