/*
 * Gives typed access to the handheld controller in the inherited componentMap. Reads and writes
 * the product name through DJISDKCache under the product key "Name", the same way Aircraft does.
 */
package dji.sdk.products;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.util.CommonCallbacks;
import dji.internal.util.Util;
import dji.sdk.base.BaseProduct;
import dji.sdk.handheldcontroller.OSMOHandheldController;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;

/**
 * A connected handheld product, with the components the product built for its platform.
 */
public class HandHeld extends BaseProduct {

    public OSMOHandheldController getHandHeldController() {
        return (OSMOHandheldController) componentMap.get(ComponentKey.HAND_HELD_CONTROLLER);
    }

    @Override
    public void setName(@NonNull String name, @Nullable CommonCallbacks.CompletionCallback callback) {
        DJISDKCache.getInstance().setValue(KeyHelper.getProductKey("Name"), name, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        // The abstraction is asked each time; getAvailableValue on the same key would give the
        // held name without a call.
        DJISDKCache.getInstance().getValue(KeyHelper.getProductKey("Name"), Util.getDefaultGetCallback(callback));
    }
}
