/*
 * Gets, sets and actions all take one path. Interaction listeners hear of the call, then dispatch
 * finds the abstraction by its path string and the annotated method by reflection, fits the
 * arguments around a Call and invokes the method. The abstraction answers through that Call, which
 * stores a get's or set's value through updateValue, where key listeners hear of real changes, and
 * then answers the caller. Abstractions publish unasked values through updateValue as well. A
 * missing method, unfitting arguments or a throwing method comes back as an error on the caller's
 * callback.
 */
package dji.sdksharedlib;

import dji.common.error.DJIError;
import dji.log.DJILog;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISDKCacheInteractionListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import dji.sdksharedlib.store.DataStore;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The key-value cache in front of the hardware abstractions. A key names a component (and
 * sub-component) by index; the abstraction registered for it is called through the method whose
 * {@link GetterCommand}, {@link SetterCommand} or {@link ActionCommand} carries the key's parameter
 * name. Values read, set or published are stored, and the key's listeners hear of each change.
 */
public class DJISDKCache {

    private static final String TAG = "DJISDKCache";
    /**
     * Kinds of call carried by Call: a get's result and a set's value are stored on success, an
     * action's is not.
     */
    private static final int GET = 0;
    private static final int SET = 1;
    private static final int ACTION = 2;
    private static final DJISDKCache INSTANCE = new DJISDKCache();

    /**
     * Last value per key; removeAbstractions leaves it, destroy clears it.
     */
    private final DataStore store = new DataStore();
    /**
     * Keyed by path(); registering another abstraction with the same path replaces the earlier
     * one.
     */
    private final Map<String, HardwareAbstraction> abstractions = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let updateValue iterate while listeners come and go on other threads; a
     * listener added twice is held twice.
     */
    private final Map<DJISDKCacheKey, List<DJIParamAccessListener>> listeners = new ConcurrentHashMap<>();
    private final List<DJISDKCacheInteractionListener> interactionListeners = new CopyOnWriteArrayList<>();
    /**
     * Found methods keyed by class, annotation kind and parameter name; misses are not cached, so
     * an unsupported key is searched for on every call.
     */
    private final Map<String, Method> methods = new ConcurrentHashMap<>();

    private DJISDKCache() {
    }

    public static DJISDKCache getInstance() {
        return INSTANCE;
    }

    public void init() {
        DJILog.d(TAG, "init");
    }

    /** Releases the abstractions and forgets values and listeners. */
    public void destroy() {
        // The method cache survives, so abstractions of the same classes registered later reuse
        // earlier lookups.
        removeAbstractions();
        store.clear();
        listeners.clear();
        interactionListeners.clear();
    }

    /** Sets the abstraction up for the component and index; it registers itself. */
    public void addAbstraction(String component, int index, HardwareAbstraction abstraction) {
        abstraction.initialize(component, index, store, null);
    }

    /** Sets the abstraction up as a sub-component (e.g. a link of the air link). */
    public void addAbstraction(String component, int index, String subComponent, int subIndex,
                               HardwareAbstraction abstraction) {
        abstraction.setupDecorators(component, index, subComponent, subIndex, store, null);
    }

    /** Called by an abstraction once it knows its component. */
    public void register(HardwareAbstraction abstraction) {
        abstractions.put(path(abstraction.getComponent(), abstraction.getIndex(), abstraction.getSubComponent(),
                abstraction.getSubComponentIndex()), abstraction);
    }

    /** Whether an abstraction is registered for the component and index. */
    public boolean hasAbstraction(String component, int index) {
        // Looks only at the path without a sub-component, so abstractions added as sub-components
        // are not seen here.
        return abstractions.containsKey(path(component, index, null, 0));
    }

    /** Releases and forgets every abstraction; the values they published stay in the store. */
    public void removeAbstractions() {
        for (HardwareAbstraction abstraction : abstractions.values()) {
            // After this, calls to their keys fail with COMMON_UNSUPPORTED until an abstraction
            // registers again.
            abstraction.onDestroy();
        }
        abstractions.clear();
    }

    /** The arguments, if any, name what is read (e.g. an I/O pin). */
    public void getValue(DJISDKCacheKey key, DJIGetCallback callback, Object... args) {
        for (DJISDKCacheInteractionListener l : interactionListeners) {
            l.onGetterCall(key.getComponent(), key.getIndex(), key.getSubComponent(), key.getSubComponentIndex(),
                    key.getParamKey());
        }
        // The store is not consulted: the abstraction is always asked, and getAvailableValue is
        // the way to read what is held.
        dispatch(key, GetterCommand.class, args, new Call(key, GET, null, callback, null, null));
    }

    /** The value the cache holds now, or null. */
    public DJISDKCacheParamValue getAvailableValue(DJISDKCacheKey key) {
        return store.get(key);
    }

    public void setValue(DJISDKCacheKey key, Object value, DJISetCallback callback) {
        for (DJISDKCacheInteractionListener l : interactionListeners) {
            l.onSetterCall(key.getComponent(), key.getIndex(), key.getSubComponent(), key.getSubComponentIndex(),
                    key.getParamKey(), value);
        }
        // The value is the only argument besides the callback, so a setter method taking anything
        // more fails with COMMON_PARAM_ILLEGAL.
        dispatch(key, SetterCommand.class, new Object[]{value}, new Call(key, SET, value, null, callback, null));
    }

    public void performAction(DJISDKCacheKey key, DJIActionCallback callback, Object... args) {
        for (DJISDKCacheInteractionListener l : interactionListeners) {
            l.onActionCall(key.getComponent(), key.getIndex(), key.getSubComponent(), key.getSubComponentIndex(),
                    key.getParamKey(), args);
        }
        // A null array becomes empty, so the action's method must then take only the callback.
        dispatch(key, ActionCommand.class, args == null ? new Object[0] : args, new Call(key, ACTION, null, null, null, callback));
    }

    /** Stores a value and, when it differs from the one held, tells the key's listeners. */
    public void updateValue(DJISDKCacheKey key, DJISDKCacheParamValue value) {
        // Example: with held data 5, new data 5 replaces the wrapper silently, while new data 6
        // tells listeners (old 5, new 6). A first value, with old null, always notifies.
        DJISDKCacheParamValue old = store.put(key, value);
        if (old != null && value != null && Objects.equals(old.getData(), value.getData())) {
            return;
        }
        List<DJIParamAccessListener> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            for (DJIParamAccessListener listener : keyListeners) {
                // Listeners run on the caller's thread inside this method, before the interaction
                // listeners.
                listener.onValueChange(key, old, value);
            }
        }
        for (DJISDKCacheInteractionListener l : interactionListeners) {
            l.onValueChange(key.getComponent(), key.getIndex(), key.getSubComponent(), key.getSubComponentIndex(),
                    key.getParamKey(), old, value);
        }
    }

    /** With notifyNow, the listener is also told at once of the value held (old value null). */
    public void startListeningForUpdates(DJISDKCacheKey key, DJIParamAccessListener listener, boolean notifyNow) {
        if (key == null || listener == null) {
            return;
        }
        // computeIfAbsent makes the per-key list atomically, so concurrent first listeners share
        // one list.
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(listener);
        DJISDKCacheParamValue value = store.get(key);
        if (notifyNow && value != null) {
            listener.onValueChange(key, null, value);
        }
    }

    /** Stops the listener on every key it listens to. */
    public void stopListening(DJIParamAccessListener listener) {
        for (List<DJIParamAccessListener> keyListeners : listeners.values()) {
            // removeAll drops every copy of the listener; keys left empty keep their empty lists.
            keyListeners.removeAll(Collections.singleton(listener));
        }
    }

    public void setInteractionListener(DJISDKCacheInteractionListener listener) {
        // Adds rather than replaces: several interaction listeners can be active, each at most
        // once.
        if (listener != null && !interactionListeners.contains(listener)) {
            interactionListeners.add(listener);
        }
    }

    public void removeInteractionListener(DJISDKCacheInteractionListener listener) {
        interactionListeners.remove(listener);
    }

    private void dispatch(DJISDKCacheKey key, Class<? extends Annotation> kind, Object[] values, Call call) {
        HardwareAbstraction abstraction = abstractions.get(path(key.getComponent(), key.getIndex(), key.getSubComponent(),
                key.getSubComponentIndex()));
        // Example: a get whose abstraction has no GetterCommand with the key's parameter name
        // fails with COMMON_UNSUPPORTED, as does a key with no abstraction.
        Method method = abstraction == null ? null : find(abstraction.getClass(), kind, key.getParamKey());
        if (method == null) {
            call.onFailure(DJIError.COMMON_UNSUPPORTED);
            return;
        }
        Object[] args = arrange(method.getParameterTypes(), values, call);
        if (args == null) {
            call.onFailure(DJIError.COMMON_PARAM_ILLEGAL);
            return;
        }
        try {
            // Success is reported later, when the abstraction calls the Call; nothing is stored
            // here.
            method.invoke(abstraction, args);
        } catch (InvocationTargetException | IllegalAccessException e) {
            // An exception thrown inside the abstraction's method arrives as
            // InvocationTargetException and reaches the caller as COMMON_EXECUTION_FAILED.
            DJILog.e(TAG, key + ": " + e);
            call.onFailure(DJIError.COMMON_EXECUTION_FAILED);
        }
    }

    /** The callback goes where the method takes one; the values fill the other places in order. */
    private static Object[] arrange(Class<?>[] types, Object[] values, Call call) {
        Object[] args = new Object[types.length];
        int next = 0;
        // Example: parameters (String, Callback) with values ["x"] give ["x", call]; parameters
        // (int, int, Callback) with one value run out at the second int and give null.
        for (int i = 0; i < types.length; i++) {
            if (HardwareAbstraction.Callback.class.isAssignableFrom(types[i])) {
                args[i] = call;
            } else if (next < values.length && fits(types[i], values[next])) {
                args[i] = values[next++];
            } else {
                return null;
            }
        }
        // Unused values also fail: a method taking only the callback rejects a set, whose one
        // value is left over.
        return next == values.length ? args : null;
    }

    private static boolean fits(Class<?> type, Object value) {
        if (value == null) {
            // Null fits any reference type but no primitive, which can't receive it.
            return !type.isPrimitive();
        }
        if (type.isPrimitive()) {
            // A one-element array of a primitive type yields a boxed default whose class is the
            // wrapper, e.g. int becomes Integer, so a boxed value passes isInstance.
            type = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0).getClass();
        }
        return type.isInstance(value);
    }

    /** The method annotated with the parameter name, looked for from the class up. */
    private Method find(Class<?> cls, Class<? extends Annotation> kind, String paramKey) {
        // The id names the concrete class, so each subclass gets its own entry even for an
        // inherited method.
        String id = cls.getName() + "#" + kind.getSimpleName() + "#" + paramKey;
        Method found = methods.get(id);
        if (found != null) {
            return found;
        }
        // Walks from the concrete class toward Object, so a subclass method with the same command
        // name wins over its parent's.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Methods without this kind of annotation give a null name and never match; a null
                // paramKey matches nothing.
                if (paramKey != null && paramKey.equals(commandName(m.getAnnotation(kind)))) {
                    m.setAccessible(true);
                    methods.put(id, m);
                    return m;
                }
            }
        }
        return null;
    }

    private static String commandName(Annotation a) {
        if (a instanceof GetterCommand) {
            return name(((GetterCommand) a).value(), ((GetterCommand) a).name());
        } else if (a instanceof SetterCommand) {
            return name(((SetterCommand) a).value(), ((SetterCommand) a).name());
        } else if (a instanceof ActionCommand) {
            return name(((ActionCommand) a).value(), ((ActionCommand) a).name());
        }
        return null;
    }

    private static String name(String value, String name) {
        return value.isEmpty() ? name : value;
    }

    private static String path(String component, int index, String subComponent, int subIndex) {
        // Example: component c at index 0 gives c/0; with sub-component s at index 1 it gives
        // c/0/s/1.
        return component + "/" + index + (subComponent == null ? "" : "/" + subComponent + "/" + subIndex);
    }

    /** Carries one call's result back: stores what was read or set, then tells the caller. */
    private final class Call implements HardwareAbstraction.ResultCallback, HardwareAbstraction.ParamCallback {
        private final DJISDKCacheKey key;
        private final int kind;
        private final Object setValue;
        private final DJIGetCallback getCallback;
        private final DJISetCallback setCallback;
        private final DJIActionCallback actionCallback;

        Call(DJISDKCacheKey key, int kind, Object setValue, DJIGetCallback getCallback, DJISetCallback setCallback,
             DJIActionCallback actionCallback) {
            this.key = key;
            this.kind = kind;
            this.setValue = setValue;
            this.getCallback = getCallback;
            this.setCallback = setCallback;
            this.actionCallback = actionCallback;
        }

        @Override
        public void onSuccess(Object value) {
            if (kind != ACTION) {
                // Stores before answering, so listeners and the store hold the new value by the
                // time the caller hears of success; a set stores the value it sent, not what the
                // abstraction passes back.
                updateValue(key, new DJISDKCacheParamValue(kind == GET ? value : setValue));
            }
            if (getCallback != null) {
                getCallback.onSuccess(store.get(key));
            } else if (setCallback != null) {
                setCallback.onSuccess();
            } else if (actionCallback != null) {
                actionCallback.onSuccess();
            }
        }

        @Override
        public void onFailure(DJIError error) {
            // A failure leaves the store and listeners untouched.
            if (getCallback != null) {
                getCallback.onFails(error);
            } else if (setCallback != null) {
                setCallback.onFails(error);
            } else if (actionCallback != null) {
                actionCallback.onFails(error);
            }
        }
    }
}
