/*
 * Reports connection from a ConnectivityUtil flag. Answers firmware-version and serial-number
 * requests only with COMMON_UNSUPPORTED, handed to MainThreadRunner for delivery.
 */
package dji.sdk.mobilerc;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.ConnectivityUtil;
import dji.internal.util.MainThreadRunner;
import dji.sdk.base.BaseComponent;

/**
 * The phone acting as remote controller of a product flown without one.
 */
public class MobileRemoteController extends BaseComponent {

    @Override
    public boolean isConnected() {
        // Read on every call, so the answer follows the flag without any caching here.
        return ConnectivityUtil.isMobileRemoteControllerConnected;
    }

    /** The phone has no firmware of the product's. */
    @Override
    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        // The callback always gets this error and never a value.
        MainThreadRunner.deliverError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The phone has no serial number of the product's. */
    @Override
    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        MainThreadRunner.deliverError(callback, DJIError.COMMON_UNSUPPORTED);
    }
}
