/*
 * Holds one shared instance whose init sets up the key cache first and then the connection
 * manager, which registers product abstractions in that cache.
 */
package dji.sdksharedlib;

import android.content.Context;

import dji.sdksharedlib.hardware.HardwareConnectionManager;

/** Sets up the shared library: the key cache and the product connection that fills it. */
public class SDKSharedLibManager {

    private static final SDKSharedLibManager INSTANCE = new SDKSharedLibManager();

    public static SDKSharedLibManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DJISDKCache.getInstance().init();
        HardwareConnectionManager.getInstance().init();
    }
}
