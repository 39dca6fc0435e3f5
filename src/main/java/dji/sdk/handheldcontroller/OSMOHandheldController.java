/*
 * Exposes a handheld product's handle: connectivity comes from a shared static flag, the firmware
 * version is refused, and the serial number is read from the SDK cache.
 */
package dji.sdk.handheldcontroller;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.ConnectivityUtil;
import dji.internal.util.MainThreadRunner;
import dji.internal.util.Util;
import dji.sdk.base.BaseComponent;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;

/**
 * The handle of a handheld product. Its settings are reached through the handheld-controller keys.
 */
public class OSMOHandheldController extends BaseComponent {

    @Override
    public boolean isConnected() {
        return ConnectivityUtil.isHandHeldConnected;
    }

    /** The handle's firmware is the product's. */
    @Override
    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        // Always fails with COMMON_UNSUPPORTED without querying the cache.
        MainThreadRunner.deliverError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @Override
    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        // The key carries this handle's index; the default get callback relays the cached value or
        // error.
        DJISDKCache.getInstance().getValue(KeyHelper.get("HandheldController", index, "SerialNumber"), Util.getDefaultGetCallback(callback));
    }
}
