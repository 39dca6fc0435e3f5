/*
 * Gives typed access to the flight and remote controllers held in the inherited componentMap.
 * Keeps the product name in DJISDKCache under the product key "Name", adapting the caller's
 * callback through Util's default get and set wrappers.
 */
package dji.sdk.products;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.util.CommonCallbacks;
import dji.internal.util.Util;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;

/**
 * A connected aircraft, with the components the product built for its platform.
 */
public class Aircraft extends BaseProduct {

    public FlightController getFlightController() {
        return (FlightController) componentMap.get(ComponentKey.FLIGHT_CONTROLLER);
    }

    public RemoteController getRemoteController() {
        return (RemoteController) componentMap.get(ComponentKey.REMOTE_CONTROLLER);
    }

    @Override
    public void setName(@NonNull String name, @Nullable CommonCallbacks.CompletionCallback callback) {
        // On success the cache stores the name and tells the key's listeners before the caller's
        // callback runs.
        DJISDKCache.getInstance().setValue(KeyHelper.getProductKey("Name"), name, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        DJISDKCache.getInstance().getValue(KeyHelper.getProductKey("Name"), Util.getDefaultGetCallback(callback));
    }
}
