/*
 * Gives each component abstraction its place in the cache: component, index and optional
 * sub-component with its index, all fixed by setupDecorators. createKey turns those fields into
 * the keys the abstraction publishes under. Published values go through DJISDKCache.updateValue.
 * The abstraction is subscribed to EventBus only when it or a superclass declares @Subscribe
 * methods, and release undoes that.
 */
package dji.sdksharedlib.hardware.abstractions;

import dji.common.error.DJIError;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import dji.sdksharedlib.store.DataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * The base of the hardware abstractions: one component (and sub-component) of a connected product,
 * registered in DJISDKCache, which calls its annotated getter, setter and action methods. Values it
 * publishes go to the cache and its listeners.
 */
public abstract class HardwareAbstraction {

    /** The result of an abstraction method. Files of another version call the failure onFails. */
    public interface Callback {
        void onSuccess(Object value);

        void onFailure(DJIError error);

        /**
         * Forwards to onFailure, so an implementation needs to override only onSuccess and
         * onFailure.
         */
        default void onFails(DJIError error) {
            onFailure(error);
        }

        /** Other files report a result in one call: an error fails, a value succeeds. */
        default void onResult(Object value) {
            // The onResult overload is chosen at compile time by the argument's static type. A
            // DJIError passed as Object therefore lands in onSuccess, not onFailure.
            onSuccess(value);
        }

        default void onResult(DJIError error) {
            onFailure(error);
        }
    }

    /** Callback under the name some files use. */
    public interface ResultCallback extends Callback {
    }

    /** Callback under the name some files use. */
    public interface ParamCallback extends Callback {
    }

    /** Passed on set-up. */
    public interface Listener {
    }

    /**
     * The placement fields are null or 0 until setupDecorators runs, so keys built before then
     * lack a component.
     */
    protected String component;
    protected int index;
    protected String subComponent;
    protected int subComponentIndex;
    protected DataStore store;
    /**
     * Guards EventBus so register and unregister each happen at most once per subscription.
     */
    private boolean subscribed;

    public void initialize(String component, int index, DataStore store, Listener listener) {
        // No sub-component: subComponent is null and its index is 0.
        setupDecorators(component, index, null, 0, store, listener);
    }

    /** Sets the abstraction up under its component (and sub-component) and registers it in the cache. */
    public void setupDecorators(String component, int index, String subComponent, int subComponentIndex,
                                DataStore store, Listener listener) {
        this.component = component;
        this.index = index;
        this.subComponent = subComponent;
        this.subComponentIndex = subComponentIndex;
        this.store = store;
        // The cache registration happens on every call, but the EventBus subscription is limited
        // by the flag below.
        DJISDKCache.getInstance().register(this);
        // EventBus refuses a subscriber without @Subscribe methods.
        if (!subscribed && hasSubscribers()) {
            EventBus.getDefault().register(this);
            subscribed = true;
        }
    }

    /** Called by the cache when the abstraction is dropped. */
    public void onDestroy() {
        // Dropping the abstraction ends its EventBus subscription through release.
        release();
    }

    protected void release() {
        if (subscribed) {
            EventBus.getDefault().unregister(this);
            subscribed = false;
        }
    }

    /** Sets up the sub-abstraction under this component's name and index. */
    public void addSubComponent(HardwareAbstraction abstraction, String name, int subIndex, DataStore store) {
        // The sub-abstraction shares this component's name and index, so this abstraction must
        // already be set up. Its listener is always null.
        abstraction.setupDecorators(component, index, name, subIndex, store, null);
    }

    public String getComponent() {
        return component;
    }

    public int getIndex() {
        return index;
    }

    public String getSubComponent() {
        return subComponent;
    }

    public int getSubComponentIndex() {
        return subComponentIndex;
    }

    /** The key of a parameter of this abstraction. */
    public DJISDKCacheKey createKey(String paramKey) {
        // Built from the fields as they are at call time.
        return new DJISDKCacheKey.Builder().component(component).index(index).subComponent(subComponent)
                .subComponentIndex(subComponentIndex).paramKey(paramKey).build();
    }

    public DJISDKCacheKey buildKey(String paramKey) {
        return createKey(paramKey);
    }

    /** Publishes a value: the cache stores it and tells the key's listeners. */
    public void notifyValueChange(Object value, DJISDKCacheKey key) {
        // Every publish wraps the value in a new DJISDKCacheParamValue.
        DJISDKCache.getInstance().updateValue(key, new DJISDKCacheParamValue(value));
    }

    public void updateValue(Object value, DJISDKCacheKey key) {
        notifyValueChange(value, key);
    }

    public void updateValue(Object value, String paramKey) {
        notifyValueChange(value, createKey(paramKey));
    }

    /**
     * The third argument is ignored.
     */
    public void putValue(Object value, DJISDKCacheKey key, Object unused) {
        notifyValueChange(value, key);
    }

    private boolean hasSubscribers() {
        // Walks up to, but not including, Object, because getDeclaredMethods sees only a class's
        // own methods. A battery subclass with no handlers of its own still subscribes for the
        // push handler declared in BatteryAbstraction.
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
