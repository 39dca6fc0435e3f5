/*
 * Asks the system ConnectivityManager, through the context the SDK manager holds, for the active
 * network and reports whether it is connected.
 */
package dji.midware.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dji.sdk.sdkmanager.DJISDKManager;

/**
 * Whether the phone has a network connection (false before the SDK has a context).
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        Context context = DJISDKManager.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
