/*
 * The base of every product component. It holds the component's index, a lazily made map of
 * pending completion callbacks that destroy clears, and a helper that reads a string key at that
 * index through the SDK cache. Subclasses supply connection state, firmware version and serial
 * number.
 */
package dji.sdk.base;

import dji.common.util.CommonCallbacks;
import dji.internal.util.Util;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;

import java.util.HashMap;

/**
 * A component of the connected product (battery, flight controller, gimbal, camera …). The product builds each
 * one through its public no-argument constructor and gives it its index among the components of its kind.
 */
public abstract class BaseComponent {
    /** The component's index among the components of its kind (0 for the first). */
    protected int index = 0;
    private HashMap<String, CommonCallbacks.CompletionCallback> completionCallbackHashMap;

    /**
     * Must be set before use, since getString builds its key from index; if it is never set, it
     * stays 0.
     */
    public void setComponentIndex(int index) {
        this.index = index;
    }

    /** The completion callbacks waiting on this component, by name; made on the first call. */
    protected synchronized HashMap<String, CommonCallbacks.CompletionCallback> getCompletionCallbackHashMap() {
        // Synchronized, so two threads making the first call share one map.
        if (completionCallbackHashMap == null) {
            completionCallbackHashMap = new HashMap<>();
        }
        return completionCallbackHashMap;
    }

    /** Called when the product keeps this component through an update. */
    protected void checkConnection() {
    }

    /** Called when the product drops this component. */
    protected void destroy() {
        // The map may never have been made, so destroy checks for null instead of calling the
        // getter, which would make one.
        if (completionCallbackHashMap != null) {
            completionCallbackHashMap.clear();
        }
    }

    /** Reads the key of this component (the named one at this index) through the cache into the callback. */
    protected void getString(String component, String paramKey, CommonCallbacks.CompletionCallbackWith<String> callback) {
        // The key joins the component name, this index and paramKey; e.g. Camera, index 1 and
        // FirmwareVersion name the second camera's firmware key.
        DJISDKCache.getInstance().getValue(KeyHelper.get(component, index, paramKey), Util.getDefaultGetCallback(callback));
    }

    public abstract boolean isConnected();

    public abstract void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback);

    public abstract void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback);
}
