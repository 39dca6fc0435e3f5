/*
 * Listener for every read, write and action made on the cache and for each change of a cached
 * value. Each call names the component and the cache actor, with their indexes, and then the value
 * or action name.
 */
package dji.sdksharedlib.listener;

/** Told of every call into DJISDKCache and every change of a cached value (for logs and analytics). */
public interface DJISDKCacheInteractionListener {
    void onGetterCall(String component, int componentIndex, String cacheActor, int actorIndex, String valueName);

    void onSetterCall(String component, int componentIndex, String cacheActor, int actorIndex, String valueName,
                      Object newValue);

    /**
     * The action's arguments arrive as varargs, so a call made with no arguments passes an empty
     * array.
     */
    void onActionCall(String component, int componentIndex, String cacheActor, int actorIndex, String actionName,
                      Object... parameters);

    void onValueChange(String component, int componentIndex, String cacheActor, int actorIndex, String valueName,
                       Object oldValue, Object newValue);
}
