/*
 * Each camera owns one MediaManager and answers connection from a shared flag. It reads its
 * firmware version, serial number and display name from the cache under the Camera component at
 * its own index.
 */
package dji.sdk.camera;

import dji.common.util.CommonCallbacks;
import dji.internal.util.ConnectivityUtil;
import dji.sdk.base.BaseComponent;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

/** The camera component of a product; the product builds the type that fits its camera. */
public abstract class Camera extends BaseComponent {
    private final MediaManager mediaManager = new MediaManager();

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    /** The name the camera abstraction published, or null before a camera has. */
    public String getDisplayName() {
        // Reads whatever value the cache already holds at this index. A missing entry gives null,
        // and the data is cast to String.
        DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(KeyHelper.get("Camera", index, "DisplayName"));
        return value == null ? null : (String) value.getData();
    }

    @Override
    public boolean isConnected() {
        return ConnectivityUtil.isCameraConnected;
    }

    @Override
    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        // Passes only the component name; getString adds this camera's index to build the key.
        getString("Camera", "FirmwareVersion", callback);
    }

    @Override
    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        getString("Camera", "SerialNumber", callback);
    }
}
