package dji.internal.cache.core;

import dji.common.error.DJIError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>Provides an abstract implementation of {@link CacheBase} that provides, at least ignorable support for
 * setting and fetching values, but an optional implementation of {@link #getValue} based on keys.</p>
 */
public abstract class ListenableKeyedCache<K> extends CacheBase<K> {

    /**
     * Mapping of the {@code keys} to the {@link CacheListener} instances listening for them.
     */
    protected Map<K, Set<CacheBase.CacheListener<K>>> listenersByKey;

    /**
     * Mapping of the {@code keys} a listener is interested in
     */
    protected Map<CacheBase.CacheListener<K>, Set<K>> keysByListener;

    /**
     * Maps keys to their entries in the cache
     */
    protected Map<K, CacheEntry> entriesByKey;

    /**
     * Constructs an instance of the class
     */
    public ListenableKeyedCache() {
        // These are plain HashMaps with no locking in this class.
        this.listenersByKey = new HashMap<>();
        this.keysByListener = new HashMap<>();
        this.entriesByKey = new HashMap<>();
    }

    /**
     * This operation is unsupported by default.
     */
    @Override
    public void setValue(K key, Object value, ValueErrorCallback<K> errorCallback) {
        // Subclasses that support writes override this. errorCallback must be non-null.
        errorCallback.onError(DJIError.COMMON_UNSUPPORTED);
    }

    /**
     * This operation is unsupported by default.
     */
    @Override
    public void fetch(K key, ErrorCallback<K> errorCallback) {
        errorCallback.onError(DJIError.COMMON_UNSUPPORTED);
    }

    /**
     * @return Retrieves the value from the local cache synchronously. If there was an error pulling the latest
     * value, this may return stale data.
     */
    @SuppressWarnings("unused")
    @Override
    public Object getValue(K key) {
        // A null key, a missing key and an entry holding null all return null.
        if (null == key || !entriesByKey.containsKey(key)) {
            return null;
        }

        return entriesByKey.get(key).getValue();
    }

    /**
     * <p>Registers a listener to receive updates for the given key. The same listener may be registered for
     * multiple keys.</p>
     *
     * @param key      The key identifying the property cached
     * @param listener The listener
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "ReturnValueIgnored"})
    @Override
    public void addListener(K key, CacheBase.CacheListener<K> listener) {

        // The two listener maps mirror each other. A listener is in listenersByKey[k] exactly when
        // k is in keysByListener[listener].
        if (!listenersByKey.containsKey(key)) {
            Set<CacheBase.CacheListener<K>> listeners = new HashSet<>();
            listenersByKey.put(key, listeners);
        }
        // Registering the same listener for the same key twice has no extra effect, because it is
        // a set.
        listenersByKey.get(key).add(listener);

        if (!keysByListener.containsKey(listener)) {
            Set<K> keys = new HashSet<>();
            keysByListener.put(listener, keys);
        }
        keysByListener.get(listener).add(key);
    }

    /**
     * @see dji.internal.cache.core.CacheBase#addListener(Object, CacheBase.CacheListener)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void addListener(K[] keys, CacheBase.CacheListener<K> listener) {
        // keys must be non-null. Each key is registered in order.
        for (K key : keys) {
            addListener(key, listener);
        }
    }

    /**
     * <p> Unregisters a listener for all the keys it is registered for.</p>
     *
     * @param listener The listener that will no longer be called when the appropriate keys' values change.
     */
    @Override
    public void removeListener(CacheBase.CacheListener<K> listener) {

        if (keysByListener.containsKey(listener)) {
            // The listener's key set is taken out of the map before the loop. The per-key removal
            // then finds no entry for this listener and edits only listenersByKey, so the set
            // being iterated is never modified.
            Set<K> keys = keysByListener.remove(listener);
            for (K key : keys) {
                removeListener(key, listener);
            }
        }
    }

    /**
     * <p>Unregisters the listener from a key, reversing a call to {@link #addListener(Object,
     * CacheBase.CacheListener)}.</p>
     *
     * @param key      The key identifying the property cached
     * @param listener The listener
     */
    @Override
    public void removeListener(K key, CacheBase.CacheListener<K> listener) {

        // Empty sets stay in both maps after their last member is removed.
        if (listenersByKey.containsKey(key)) {
            Set<CacheBase.CacheListener<K>> listeners = listenersByKey.get(key);
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }

        if (keysByListener.containsKey(listener)) {
            Set<K> keys = keysByListener.get(listener);
            if (keys.contains(key)) {
                keys.remove(key);
            }
        }
    }

    /**
     * <p> Gets a set of listeners for a property.</p>
     *
     * @param key The key identifying the property cached
     * @return Set of listeners
     */
    @Override
    public Set<CacheBase.CacheListener<K>> getListeners(K key) {
        // Returns null for a key that never had a listener. Callers check for null.
        return listenersByKey.get(key);
    }

    /**
     * @return Raw cache entry storage for a given key
     */
    @SuppressWarnings("WeakerAccess")
    public CacheEntry getEntry(K key) {

        return entriesByKey.get(key);
    }

    /**
     * Sets the cache entry
     *
     * @param key   The key identifying the property cached
     * @param entry The entry to map to the key.
     */
    @SuppressWarnings("unused")
    public void setEntry(K key, CacheEntry entry) {
        entriesByKey.put(key, entry);
    }

    /**
     * <p> Removes all values from the cache, notifying the listeners of every entry that changed.</p>
     */
    @SuppressWarnings("unchecked")
    protected void expireEntries() {
        Object key;
        CacheEntry entry;
        Object oldValue;
        // Entries stay in the map with a null value. Listeners must not add or remove keys during
        // the callback, because this loop iterates entriesByKey directly.
        for (Map.Entry<K, CacheEntry> entryWrapper : entriesByKey.entrySet()) {
            key = entryWrapper.getKey();
            entry = entryWrapper.getValue();
            oldValue = entry.getValue();
            // Setting the value to null
            if (entry.init(null)) {
                Set<CacheBase.CacheListener<K>> listeners = getListeners((K) key);
                if (null != listeners) { // nullable
                    for (CacheBase.CacheListener<K> handler : listeners) {
                        handler.onValueChanged((K) key, null, oldValue);
                    }
                }
            }
        }
    }

    /**
     * <p> Sets a value for an key. If this results in a state change, then registered listeners will be
     * notified.</p>
     *
     * @param key   The key identifying the property cached
     * @param value The updated value
     */
    @SuppressWarnings("unchecked")
    protected void setValue(K key, Object value) {

        CacheEntry entry = entriesByKey.get(key);
        if (null == entry) {
            entry = new CacheEntry();
            entriesByKey.put(key, entry);
        }

        // The old value is captured before the entry is mutated, so listeners receive both the
        // before and after values.
        Object oldValue = entry.getValue();

        if (entry.setValue(value)) {
            Set<CacheBase.CacheListener<K>> listeners = getListeners(key);
            if (null != listeners) { // nullable
                for (CacheBase.CacheListener<K> handler : listeners) {
                    handler.onValueChanged(key, value, oldValue);
                }
            }
        }
    }

    /**
     * <p> Adds a value for an key. If this results in a state change, then registered listeners will be
     * notified.</p>
     *
     * @param key   The key identifying the property cached
     * @param value The updated value
     */
    @SuppressWarnings("unused")
    protected void addValue(K key, Object value) {

        CacheEntry entry = entriesByKey.get(key);
        if (null == entry) {
            entry = new CacheEntry();
            entriesByKey.put(key, entry);
        }

        Object oldValue = entry.getValue();

        if (entry.addValue(value)) {
            Set<CacheBase.CacheListener<K>> listeners = getListeners(key);
            if (null != listeners) { // nullable
                for (CacheBase.CacheListener<K> handler : listeners) {
                    handler.onValueChanged(key, value, oldValue);
                }
            }
        }
    }

    /**
     * <p> Removes a value from an key. If this results in a state change, then registered listeners will be
     * notified.</p>
     *
     * @param key   The key identifying the property cached
     * @param value The removed value
     */
    @SuppressWarnings({"JavaDoc", "unused"})
    protected void removeValue(K key, Object value) {

        CacheEntry entry = entriesByKey.get(key);
        if (null == entry) {
            entry = new CacheEntry();
        }

        Object oldValue = entry.getValue();

        if (entry.removeValue(value)) {
            Set<CacheBase.CacheListener<K>> listeners = getListeners(key);
            if (null != listeners) { // nullable
                for (CacheBase.CacheListener<K> handler : listeners) {
                    // Listeners receive the removed value as the new-value argument, not the
                    // entry's resulting value.
                    handler.onValueChanged(key, value, oldValue);
                }
            }
        }
    }

    /**
     * This is used to establish the first value for a key. This does not notify listeners.
     * The value is always valid.
     *
     * @param key   The key identifying the property cached
     * @param value The initial value
     */
    @SuppressWarnings("unchecked")
    protected boolean initValue(K key, Object value) {

        CacheEntry entry;
        // An existing entry is never overwritten, and no listener is notified on either path.
        if (null != (entry = entriesByKey.get(key))) {
            return false;
        }

        entry = new CacheEntry();
        // Any result from init is ignored. The method returns false whether or not an entry was
        // created.
        entry.init(value);
        entriesByKey.put(key, entry);

        return false;
    }
}
