package dji.keysdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.error.DJIError;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.GetCallback;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton front end for DJISDKCache. It converts cache callbacks into keysdk callbacks and
 * replaces a null error with COMMON_EXECUTION_FAILED, so onFailure never receives null.
 */
@SuppressWarnings("WeakerAccess")
public class KeyManager {

    //This is the map that contains the (KeyListener - DJIParamAccessListener) mapping
    private final Map<KeyListener, DJIParamAccessListener> keyToListenerMap;

    private KeyManager(){
        // ConcurrentHashMap allows put and remove from different threads without extra locking. It
        // rejects null keys and values, and the null guard in addListener prevents both.
        keyToListenerMap = new ConcurrentHashMap<>();
    }

    /**
     * Returns null whenever DJISDKManager.shouldAllowAccessToSDK() is false, so callers must check
     * the result. The instance is built lazily on the first allowed call.
     */
    public static KeyManager getInstance() {
        if (DJISDKManager.shouldAllowAccessToSDK()) {
            return LazyHolder.INSTANCE;
        }
        return null;
    }

    /**
     *
     * @param key A {@link DJIKey} object that represents the identifier for a parameter in the SDK.
     * @param callback This callback will be called when the SDK receives the state of this key
     */
    public void getValue(@NonNull final DJIKey key, @NonNull final GetCallback callback){
        // With a null key or callback this returns silently and no callback ever fires.
        if(key != null && callback != null) {
            DJISDKCache.getInstance().getValue(key.getCacheKey(), new DJIGetCallback() {
                @Override
                public void onSuccess(final DJISDKCacheParamValue djisdkCacheParamValue) {
                    // A success carrying a null value or null data is reported as a failure, so
                    // onSuccess never gets null.
                    if (djisdkCacheParamValue != null && djisdkCacheParamValue.getData() != null) {
                        callback.onSuccess(djisdkCacheParamValue.getData());
                    } else {
                        callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                    }
                }

                @Override
                public void onFails(final DJIError error) {
                    if (error != null) {
                        callback.onFailure(error);
                    } else {
                        callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                    }
                }
            });
        }
    }

    /**
     * Returns the last known value for this key from the SDK cache.
     * @param key A {@link DJIKey} object that represents the identifier for a parameter in the SDK.
     * @return Returns the last known value for this key, or null if no value is available.
     */
    @Nullable
    public Object getValue(@NonNull final DJIKey key){
        Object value = null;
        if(key != null) {
            // This is synchronous and only reads what the cache already holds. A null key and a
            // missing value both yield null.
            DJISDKCacheParamValue djisdkCacheParamValue = DJISDKCache.getInstance().getAvailableValue(key.getCacheKey());
            if (djisdkCacheParamValue != null) {
                value = djisdkCacheParamValue.getData();
            }
        }
        return value;
    }

    /**
     * Set the parameter of the key to the new value.
     * @param key A {@link DJIKey} object that represents the identifier for a parameter in the SDK.
     * @param value The new value of the parameter.
     * @param callback This callback will be called when the SDK receives the state of this key
     */
    public void setValue(@NonNull final DJIKey key, @NonNull Object value, @Nullable final SetCallback callback){
        // With a null key or value nothing is sent and the callback is never called, not even
        // onFailure.
        if(value == null || key == null){
            return;
        }
        DJISDKCache.getInstance().setValue(key.getCacheKey(), value, new DJISetCallback() {
            @Override
            public void onSuccess() {
                // callback may be null; the operation still runs and its result is dropped.
                if(callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFails(DJIError djiError) {
                if(callback != null) {
                    if (djiError != null) {
                        callback.onFailure(djiError);
                    } else {
                        callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Perform an action using this key
     * @param key A {@link DJIKey} object that represents the identifier for a parameter in the SDK.
     * @param callback This callback will be called when the SDK reports the result of the action.
     * @param args Optional arguments for this action. If there are no parameters for this action,
     *             after the callback parameter, just stop typing as this is a varargs parameter.
     */
    public void performAction(@NonNull final DJIKey key, @Nullable final ActionCallback callback , Object... args){
        // With a null key no action runs and the callback is never called.
        if(key != null){
            DJISDKCache.getInstance().performAction(key.getCacheKey(), new DJIActionCallback() {
                @Override
                public void onSuccess() {
                    if(callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFails(DJIError djiError) {
                    if(callback != null) {
                        if (djiError != null) {
                            callback.onFailure(djiError);
                        } else {
                            callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                        }
                    }
                }
            }, args);
        }
    }

    /**
     * Get notified when the value of a parameter changes. With this method, you can add
     * a listener to the parameter using the key value. When the parameter changes, you will
     * be notified by the listener. Once the listener is added, "removeListener" method must be called,
     * otherwise the listener stays registered. To remove the listener, you need
     * to pass the same KeyListener to the "removeListener" method.
     * @param key A {@link DJIKey} object that represents the identifier for a parameter in the SDK.
     * @param listener This listener will be called when the value of the parameter is changed.
     */
    public void addListener(@NonNull final DJIKey key, @NonNull final KeyListener listener){
        if(listener == null || key == null){
            return;
        }

        // Updates whose new value is null or has null data are dropped. If the old value lacks
        // data, null is passed as the first onValueChange argument.
        DJIParamAccessListener paramAccessListener = (cacheKey, oldValue, newValue) -> {
            if(newValue != null && newValue.getData() != null){
                if(oldValue != null && oldValue.getData() != null){
                    listener.onValueChange(oldValue.getData(), newValue.getData());
                }else{
                    listener.onValueChange(null, newValue.getData());
                }
            }
        };
        // The map entry is written before listening starts, so removeListener can find the entry
        // as soon as updates may arrive. A listener added again keeps its first cache listener, so
        // removeListener stops it on every key.
        keyToListenerMap.putIfAbsent(listener, paramAccessListener);
        DJISDKCache.getInstance().startListeningForUpdates(key.getCacheKey(), keyToListenerMap.get(listener), false);
    }

    /**
     * Removes a listener from the map that is being used for receiving updates for a key.
     * @param listener The listener to be removed.
     */
    public void removeListener(@NonNull final KeyListener listener){
        if(listener != null) {
            // remove returns null for a listener that was never added or was already removed, so
            // repeated calls do nothing.
            DJIParamAccessListener paramAccessListener = keyToListenerMap.remove(listener);
            if (paramAccessListener != null) {
                DJISDKCache.getInstance().stopListening(paramAccessListener);
            }
        }
    }

    /**
     * Holder idiom. The JVM initializes INSTANCE once, thread-safely, when getInstance first
     * touches LazyHolder.
     */
    private static class LazyHolder {
        private static final KeyManager INSTANCE = new KeyManager();
    }
}
