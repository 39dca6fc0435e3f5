/*
 * Feeds the SDK cache's getter, setter and action calls into the analytics engine as events: each
 * callback picks the matching event name and extra key from DJIAnalyticsEngine and passes the
 * component and key name to one shared track helper. Indexes, sub-components, new values and
 * action parameters are not recorded.
 */
package dji.internal.analytics.listener;

import dji.internal.analytics.DJIAnalyticsEngine;
import dji.sdksharedlib.listener.DJISDKCacheInteractionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the app's use of the SDK cache: every getter, setter and action call becomes an analytics
 * event under the component's name, with the key's name as its extra.
 */
public class DJIAnalyticsCacheInteractionListener implements DJISDKCacheInteractionListener {
    /**
     * Created eagerly, so getInstance always returns the same listener.
     */
    private static final DJIAnalyticsCacheInteractionListener INSTANCE = new DJIAnalyticsCacheInteractionListener();

    public static DJIAnalyticsCacheInteractionListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onGetterCall(String component, int componentIndex, String subComponent, int subComponentIndex, String paramKey) {
        track(DJIAnalyticsEngine.GETTER_EVENT_NAME, DJIAnalyticsEngine.GETTER_EXTRA_KEY, component, paramKey);
    }

    @Override
    public void onSetterCall(String component, int componentIndex, String subComponent, int subComponentIndex, String paramKey, Object newValue) {
        track(DJIAnalyticsEngine.SETTER_EVENT_NAME, DJIAnalyticsEngine.SETTER_EXTRA_KEY, component, paramKey);
    }

    @Override
    public void onActionCall(String component, int componentIndex, String subComponent, int subComponentIndex, String paramKey, Object... params) {
        track(DJIAnalyticsEngine.ACTION_EVENT_NAME, DJIAnalyticsEngine.ACTION_EXTRA_KEY, component, paramKey);
    }

    /**
     * Value changes produce no event.
     */
    @Override
    public void onValueChange(String component, int componentIndex, String subComponent, int subComponentIndex, String paramKey, Object oldValue, Object newValue) {
    }

    private static void track(String event, String extraKey, String component, String paramKey) {
        // A fresh map per call holds a single entry, the extra key mapped to paramKey; for a
        // getter on component C with key K the engine gets GETTER_EVENT_NAME, C and
        // {GETTER_EXTRA_KEY: K}.
        Map<String, Object> extras = new HashMap<>();
        extras.put(extraKey, paramKey);
        DJIAnalyticsEngine.getInstance().track(event, component, extras);
    }
}
