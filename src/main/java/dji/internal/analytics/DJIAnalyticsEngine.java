/*
 * Collects analytics events from SDK calls, UI library bus events, product connection changes and
 * flight controller state, stamps each with headers and queues it in EventQueueManager; when the
 * queue signals a flush, the queued batch is uploaded through LogUploader and drained only after a
 * successful response. The static isEnabled switch gates tracking, connection handling and
 * uploads, while isSendingToServer keeps a second flush from starting an upload while one is in
 * flight. The singleton is built on first getInstance, then init must run before any event is
 * tracked, because track enqueues into the queue that init assigns. updateConfigBasedOnFlags later
 * tunes batch size, cache size and the enabled state, and destroy flushes and tears everything
 * down.
 */
package dji.internal.analytics;

import android.content.Context;
import android.text.TextUtils;

import dji.common.bus.UILibEventBus;
import dji.common.flightcontroller.FlightControllerState;
import dji.internal.analytics.helper.DJIAnalyticsFlightStatusManager;
import dji.internal.analytics.helper.DJIAnalyticsHeaderManager;
import dji.internal.analytics.helper.DJIAnalyticsTimeOutHelper;
import dji.internal.analytics.listener.DJIAnalyticsCacheInteractionListener;
import dji.internal.analytics.listener.DJIAnalyticsEventListener;
import dji.internal.analytics.listener.ProductLifecycleListener;
import dji.internal.analytics.queue.EventQueueManager;
import dji.internal.logics.ThrottlingManager;
import dji.internal.network.DJIAnalyticsEvent;
import dji.internal.network.DJIFeatureFlags;
import dji.internal.network.LogUploader;
import dji.internal.network.UploadCallbacks;
import dji.log.DJILog;
import dji.midware.config.debug.FlagManager;
import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import retrofit2.Response;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DJIAnalyticsEngine is a singleton for handling analytics in the DJI SDK
 */
public class DJIAnalyticsEngine {
    public static final String DEFAULT_STRING_VALUE = "N/A";
    private static final String TAG = DJIAnalyticsEngine.class.getSimpleName();
    // Events
    public static final String GETTER_EVENT_NAME = "PropertyGet";
    public static final String SETTER_EVENT_NAME = "PropertySet";
    public static final String ACTION_EVENT_NAME = "Action";
    public static final String DEPRECATED_EVENT_NAME = "DeprecatedCall";
    // Event Properties
    public static final String DEPRECATED_EXTRA_KEY = "methodName";
    public static final String GETTER_EXTRA_KEY = "propertyName";
    /**
     * Getter and setter events store the property under the same key, so only the event name tells
     * a read from a write.
     */
    public static final String SETTER_EXTRA_KEY = "propertyName";
    public static final String ACTION_EXTRA_KEY = "actionName";
    // Callback Event
    public static final String CALLBACK_EVENT_NAME = "Callback";
    // Session Related
    public static final String SESSION_EVENT_CATEGORY = "Session";
    // Session Events
    public static final String CONNECTED_SESSION_START_EVENT_NAME = "ConnectedSessionStart";
    public static final String CONNECTED_SESSION_END_EVENT_NAME = "ConnectedSessionEnd";
    public static final String REGISTERED_SESSION_START_EVENT_NAME = "RegisteredSessionStart";
    public static final String REGISTERED_SESSION_END_EVENT_NAME = "RegisteredSessionEnd";
    // Callback Properties
    public static final String IS_SUCCESSFUL_PROPERTY_KEY = "isSuccessful";
    public static final String ERROR_CODE_PROPERTY_KEY = "errorCode";
    public static final String ERROR_DESCRIPTION_PROPERTY_KEY = "errorDescription";
    //Analytics Upload
    public static final String ANALYTICS_CATEGORY = "Analytics";
    //Firmware Detected
    public static final String FIRMWARE_DETECTED_EVENT_NAME = "FirmwareDetected";
    public static final String FIRMWARE_DETECTED_CATEGORY = "Firmware";
    public static final String DEVICDE_MODEL_KEY = "deviceModel";
    public static final String OS_VERSION_KEY = "deviceOperatingSystemVersion";
    // Mission Events
    public static final String MISSION_UPLOAD_EVENT = "MissionUpload";
    public static final String MISSION_DOWNLOAD_EVENT = "MissionDownload";
    public static final String MISSION_START_EVENT = "MissionStart";
    public static final String WAYPOINT_REACHED_EVENT = "WaypointReached";
    public static final String MISSION_PAUSE_EVENT = "MissionPause";
    public static final String MISSION_RESUME_EVENT = "MissionResume";
    public static final String MISSION_STOP_EVENT = "MissionStop";
    public static final String MISSION_FINISH_EVENT = "MissionFinish";
    public static final String MISSION_IS_NULL_NO_ACTION = "isMissionNullWithoutActionTaken";
    public static final String NUMBER_OF_SATELLITES_FROM_AIRCRAFT_EXTRA_KEY = "aircraftNumberOfGPSSatellites";
    public static final String NUMBER_OF_SATELLITES_FROM_RC_EXTRA_KEY = "remoteControllerNumberOfGPSSatellites";
    public static final String FLIGHT_MODE_EXTRA_KEY = "flightMode";
    public static final String AIRCRAFT_BATTERY_LEVEL_EXTRA_KEY = "aircraftBatteryLevel";
    public static final String RC_BATTERY_LEVEL_EXTRA_KEY = "remoteControllerBatteryLevel";
    public static final String IS_SIMULATOR_ENABLED = "isSimulatorEnabled";
    public static final String FLIGHT_TIME_EXTRA_KEY = "totalFlightTime";
    public static final String FLIGHT_MODES_EXTRA_KEY = "flightModes";
    public static final String FLIGHT_MODE_TYPE_EXTRA_KEY = "flightModeType";
    public static final String TIME_ACTIVATED_EXTRA_KEY = "flightModeTimeActivated";
    public static final String MAXIMUM_ALTITUDE_EXTRA_KEY = "maximumAltitude";
    public static final String MINIMUM_ALTITUDE_EXTRA_KEY = "minimumAltitude";
    public static final String AVERAGE_ALTITUDE_EXTRA_KEY = "averageAltitude";
    public static final String MAXIMUM_HORIZONTAL_VELOCITY_EXTRA_KEY = "maximumHorizontalPlanarVelocity";
    public static final String AVERAGE_HORIZONTAL_VELOCITY_EXTRA_KEY = "averageHorizontalPlanarVelocity";
    public static final String MAXIMUM_VERTICAL_VELOCITY_EXTRA_KEY = "maximumVerticalVelocity";
    public static final String MINIMUM_VERTICAL_VELOCITY_EXTRA_KEY = "minimumVerticalVelocity";
    public static final String DISCONNECTS_COUNT_EXTRA_KEY = "disconnectsCount";
    public static final String DISCONNECT_DURATIONS_EXTRA_KEY = "disconnectDurations";
    public static final String DISCONNECT_DURATION_EXTRA_KEY = "disconnectDuration";
    public static final String DISCONNECT_START_TIME_EXTRA_KEY = "disconnectStartTime";
    public static final String TOTAL_FLIGHT_DISTANCE_EXTRA_KEY = "totalFlightDistance";
    public static final String DID_AIRCRAFT_GO_HOME_EXTRA_KEY = "didAircraftCompleteGoHome";
    public static final String DID_LOW_BATTERY_WARNING_LEVELS_TRIGGER_EXTRA_KEY = "didLowBatteryWarningLevelsTrigger";
    public static final String DID_VERY_LOW_BATTERY_WARNING_TRIGGER_EXTRA_KEY = "didVeryLowBatteryWarningTrigger";
    public static final String FLIGHT_ENDING_TYPE_EXTRA_KEY = "flightEndingType";
    /**
     * Holds the same string as AIRCRAFT_BATTERY_LEVEL_EXTRA_KEY, and the next constant matches
     * RC_BATTERY_LEVEL_EXTRA_KEY, so either constant writes the same map entry.
     */
    public static final String AIRCRAFT_BATTER_LEVEL_EXTRA_KEY = "aircraftBatteryLevel";
    public static final String REMOTE_CONTROLLER_BATTER_LEVEL_EXTRA_KEY = "remoteControllerBatteryLevel";
    public static final String AIRCRAFT_DISPLACEMENT_EXTRA_KEY = "aircraftDisplacement";
    public static final String FLIGHT_START_EVENT = "FlightStart";
    public static final String FLIGHT_END_EVENT = "FlightEnd";
    public static final String FLIGHT_CATEGORY = "Flight";
    public static final String ANALYTICS_CHUNK_UPLOAD_ATTEMPT_EVENT_NAME = "AnalyticsChunkUploadAttempt";
    public static final String ANALYTICS_CHUNK_SAVE_ATTEMPT_EVENT_NAME = "AnalyticsChunkSaveAttempt";
    public static final String HTTP_STATUS_CODE = "HTTPStatusCode";
    public static final String NETWORKING_ENABLED = "networkingEnabled";
    public static final String RETRY_INTERVAL = "retryInterval";
    public static final String EVENT_COUNT = "eventCount";
    public static final String SAVE_SUCCESSFUL = "saveSuccessful";
    public static final String VIA_PERIODIC_CACHE_FLUSH = "viaPeriodicCacheFlush";
    public static final String DISK_PERSISTENCE_ENABLED = "diskPersistenceEnabled";
    public static final String CURRENT_CACHE_SIZE = "currentCacheSize";
    public static final String DISABLE_COUNTRY_CODE_EVENT_NAME = "DisableCountryCode";
    public static final String SETTINGS_CATEGORY = "Settings";
    /**
     * Stays null until init assigns the shared queue; track, the flush listener and the upload
     * callbacks all dereference it.
     */
    private EventQueueManager databaseEngine;
    private BaseProduct product;
    /**
     * Last connection state seen, compared in trackRefreshProductConnectionStatus so connect and
     * disconnect handling runs only on a change, not on every repeated report.
     */
    private boolean isProductConnected = false;
    private LogUploader serverEngine = null;
    /**
     * Set just before an upload starts and cleared in both upload callbacks; onFlush checks it so
     * a flush during an upload does not send the same queued events a second time.
     */
    private boolean isSendingToServer = false;
    /**
     * Cleared only by disableSyncing and set back to true by init; while false, events still queue
     * but onFlush never uploads them.
     */
    private boolean isSyncingEnabled = true;
    private EventQueueManager.QueueListener onCacheStatusChangeListener = new EventQueueManager.QueueListener() {

        // Uploads the queued events unless syncing is disabled or an upload is still running
        @Override
        public void onFlush() {
            DJILog.d(TAG, "onShouldSync" + isSyncingEnabled + isSendingToServer);
            if (isSyncingEnabled) {
                if (!isSendingToServer) {
                    // The retry timing is restarted for each new upload round, before the batch is
                    // read, so onFailure's shouldRetryNow and the reported retry interval refer to
                    // this round.
                    DJIAnalyticsTimeOutHelper.startTimer();
                    // Reading the events does not remove them; they are drained only in the
                    // success callback, so a failed upload leaves them queued for a later flush.
                    List<DJIAnalyticsEvent> events = databaseEngine.getEvents();
                    if (events != null && !events.isEmpty()) {
                        sendLocalEventsToServer(events);
                    }
                } else {
                    DJILog.d(TAG, "onSizeChanges and still sending");
                }

            }


        }

        @Override
        public void onEmpty() {
            DJILog.d(TAG, "onEmpty");
        }

        @Override
        public void onCountChanged(long eventsCount) {
            DJILog.d(TAG, "onSizeChanges: " + eventsCount);
        }
    };


    /**
     * Static master switch shared by every path in this class: init and updateConfigBasedOnFlags
     * set it, and destroy clears it so later track calls are dropped.
     */
    private static AtomicBoolean isEnabled = new AtomicBoolean(true);
    /**
     * Holds default flags until updateConfigBasedOnFlags receives a non-null set, so the upload
     * callback can read networking state even before any server flags arrive.
     */
    private DJIFeatureFlags currentFlags = new DJIFeatureFlags();


    private static final String EVENT_UPLOAD_SUCCESS = "Upload success";
    private static final String EVENT_UPLOAD_RETRY = "Upload failed, but retrying";
    private static final String EVENT_UPLOAD_FAILED = "Upload failed";

    private DJIAnalyticsEventListener analyticsEventListener = null;
    /**
     * Created in init and passed to stopListening in destroy, so the same instance must be kept
     * between the two calls.
     */
    private DJIParamAccessListener connectionListener = null;

    public void setAnalyticsEventListener(DJIAnalyticsEventListener analyticsEventListener) {
        this.analyticsEventListener = analyticsEventListener;
    }

    /**
     * Returns the singleton instance
     *
     * @return DJIAnalyticsEngine
     */
    public static DJIAnalyticsEngine getInstance() {
        // The holder class is initialised on the first call only, so the private constructor runs
        // once, lazily.
        return DJIAnalyticsEngine.InstanceHolder.instance;
    }

    /**
     * Runs once, on the first getInstance call, and subscribes to the UI library event bus on the
     * computation scheduler; the subscription is handed to DJISDKManager to hold.
     */
    private DJIAnalyticsEngine() {
        DJISDKManager.getInstance()
                .addSubscription(UILibEventBus.getInstance().register(UILibEventBus.UILibEvent.class)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object event) {
                            // The bus emits plain Objects, so only UILibEvent instances are
                            // forwarded to track with their name, category and extras.
                            if (event instanceof UILibEventBus.UILibEvent) {
                                UILibEventBus.UILibEvent uiLibEvent = (UILibEventBus.UILibEvent) event;
                                track(uiLibEvent.getEventName(), uiLibEvent.getCategoryName(), uiLibEvent.getExtras());
                            }
                        }
                    }));
        // Both helpers are initialised here, when the singleton is built, not in init.
        DJIAnalyticsFlightStatusManager.getInstance().init();
        DJIAnalyticsHeaderManager.getInstance().init();
    }

    /**
     * Resets the per-session flags so a second init after destroy starts with no connection, no
     * upload in flight and syncing turned back on.
     */
    public void init(Context context){
        isProductConnected = false;
        isSendingToServer = false;
        isSyncingEnabled = true;
        // The debug flag wins here; otherwise analytics is re-enabled even if destroy had turned
        // it off.
        if(FlagManager.getInstance().isAnalyticsDisabled()){
            isEnabled.set(false);
        }else{
            isEnabled.set(true);
        }
        databaseEngine = EventQueueManager.getInstance();
        serverEngine = LogUploader.getInstance();

        // From here on, queue flushes call onFlush, which is what starts uploads.
        databaseEngine.addListener(onCacheStatusChangeListener);
        DJISDKCache.getInstance().setInteractionListener(DJIAnalyticsCacheInteractionListener.getInstance());

        //Register product connection listener
        connectionListener = new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newValue) {
                // Both the value and its data are checked before the cast, because the connection
                // key's data is read as a Boolean and unboxed.
                if(newValue != null && newValue.getData() != null){
                    trackRefreshProductConnectionStatus((Boolean) newValue.getData());
                }

            }
        };
        // Watches the product's Connection parameter in the SDK cache, so every change of that
        // value reaches trackRefreshProductConnectionStatus.
        DJISDKCacheKey cacheKey = new DJISDKCacheKey.CacheKeyBuilder().component("Product").paramKey("Connection").build();
        DJISDKCache.getInstance().startListeningForUpdates(cacheKey, connectionListener, false);
    }

    public void destroy(){
        if (databaseEngine != null) {
            // The listener is removed before the final flush, so that flush cannot call back into
            // onFlush and start an upload during teardown.
            databaseEngine.removeListener(onCacheStatusChangeListener);
            if(isEnabled.get()) {
                databaseEngine.flush();
            }
            databaseEngine.release();
        }
        // Cleared after the flush so the flush still happens, while any later track call is
        // dropped instead of enqueuing into the released queue.
        isEnabled.set(false);
        DJISDKCache.getInstance().removeInteractionListener(DJIAnalyticsCacheInteractionListener.getInstance());

        if (serverEngine != null) {
            serverEngine.stop();
        }
        DJIAnalyticsFlightStatusManager.getInstance().destroy();
        DJIAnalyticsHeaderManager.getInstance().destroy();
        DJISDKCache.getInstance().stopListening(connectionListener);
        ThrottlingManager.getInstance().destroy();
    }

    /**
     * Read by the upload success callback through getInstance to report whether networking is
     * enabled.
     */
    private DJIFeatureFlags getCurrentFlags() {
        return currentFlags;
    }

    /**
     * Gets the shared instance of the current product
     *
     * @return BaseProduct for the current product instance
     */
    @Deprecated
    public synchronized BaseProduct getProductInstance() {
        // Fetched once and then cached; trackRefreshProductConnectionStatus replaces the cached
        // value on each new connection.
        if (null == product) {
            product = DJISDKManager.getInstance().getProduct();
        }
        return product;
    }

    /**
     * Called when a new event to be tracked
     *
     * @param eventName       for this event
     * @param extras    extra info for this event
     */
    public void track(String eventName, Map<String, Object> extras) {
        // Delegates with no category; the three-argument track does the work.
        track(eventName, null, extras);
    }


    /**
     * Called when a new event to be tracked
     *
     * @param eventName       for this event
     * @param categoryName    for this event
     */
    public void track(String eventName, String categoryName) {
        // Delegates with no extras.
        track(eventName, categoryName, null);
    }

    /**
     * Called when a new event to be tracked
     *
     * @param eventName       for this event
     * @param categoryName    for this event
     * @param extras    extra info for this event
     */
    public void track(String eventName, String categoryName, Map<String, Object> extras) {

        // When disabled the event is not even built, so nothing is queued and the call is silently
        // dropped.
        if (isEnabled.get()) {
            DJIAnalyticsEvent event = DJIAnalyticsHeaderManager.getInstance().createEventWithHeaders(eventName,
                                                                                                     categoryName,
                                                                                                     extras);
            // Enqueuing may grow the queue enough for it to call onFlush, which is how tracked
            // events end up being uploaded.
            databaseEngine.enqueue(event);
        }

    }

    /**
     * Called when a new event to be tracked
     *
     * @param eventName for this event
     */
    public void track(String eventName) {
        // Delegates with neither category nor extras.
        track(eventName, null, null);
    }

    /**
     * Updates the tracked product connection state and refreshes the product information
     * @param isProductConnect check if product is connected
     */
    public void trackRefreshProductConnectionStatus(boolean isProductConnect) {
        if (isEnabled.get()) {
            // Only a change of state marks connect or disconnect; for example, true reported twice
            // marks a connection once, and the second call only refreshes product information
            // below.
            if(isProductConnect != this.isProductConnected){
                this.isProductConnected = isProductConnect;
                if (this.isProductConnected) {
                    product = DJISDKManager.getInstance().getProduct();
                    DJIAnalyticsHeaderManager.getInstance().markProductConnect();
                    DJIAnalyticsFlightStatusManager.getInstance().markProductConnect();
                } else {
                    // On disconnect the header manager is marked first, then the queue is flushed,
                    // then the flight status manager is marked, so queued events are pushed out
                    // between the two marks.
                    DJIAnalyticsHeaderManager.getInstance().markProductDisconnect();
                    databaseEngine.flush();
                    DJIAnalyticsFlightStatusManager.getInstance().markProductDisconnect();
                }
            }
            // Runs on every call while enabled, including repeated reports of the same state.
            DJIAnalyticsHeaderManager.getInstance().refreshProductInformation();
            DJIAnalyticsFlightStatusManager.getInstance().refreshProductInformation();
        }
    }

    public void trackConnectedSessionStart() {
        // The session start event carries the device information map as its extras; the end event
        // carries none.
        Map<String, Object> extras = DJIAnalyticsHeaderManager.getDeviceInfo();
        track(CONNECTED_SESSION_START_EVENT_NAME, SESSION_EVENT_CATEGORY, extras);
    }

    public void trackConnectedSessionEnd() {
        track(CONNECTED_SESSION_END_EVENT_NAME, SESSION_EVENT_CATEGORY, null);
    }

    public void trackAppRegister() {
        // If a registered session already exists, its end event is tracked before a new id is
        // generated, so every start after the first is preceded by the end of the previous
        // session.
        if (!TextUtils.isEmpty(DJIAnalyticsHeaderManager.getInstance().getRegisteredSessionId())) {
            track(REGISTERED_SESSION_END_EVENT_NAME, SESSION_EVENT_CATEGORY, null);
        }
        DJIAnalyticsHeaderManager.getInstance().generateNewRegisterSessionId();
        track(REGISTERED_SESSION_START_EVENT_NAME, SESSION_EVENT_CATEGORY, null);
    }

    /**
     * Tracks the Disable Country Code event
     */
    public void trackDisableCountryCode() {
        track(DISABLE_COUNTRY_CODE_EVENT_NAME, SETTINGS_CATEGORY, null);
    }

    /**
     * Disable the syncing process with remote server
     */
    public void disableSyncing(){
        // Stops only uploads from onFlush; tracking and queueing continue, and init turns syncing
        // back on.
        isSyncingEnabled = false;
    }

    /**
     * Forwards each state change to the flight status manager, which keeps the per-flight figures.
     */
    public void trackFlightControllerStateChanged(FlightControllerState flightControllerState){
        DJIAnalyticsFlightStatusManager.getInstance().notifyCurrentFlightControllerStateChange(flightControllerState);
    }

    private void sendLocalEventsToServer(final List<DJIAnalyticsEvent> events) {
        if (isEnabled.get()) {
            // Empty or null lists, or a missing uploader, do nothing and leave isSendingToServer
            // untouched.
            if (events != null && events.size() > 0 && serverEngine != null) {
                final List<Long> eventIds = new ArrayList<Long>();
                for (DJIAnalyticsEvent event : events) {
                    eventIds.add(event.getEventId());
                }

                // Set before upload is called so any flush arriving while the request runs sees an
                // upload in progress.
                isSendingToServer = true;

                serverEngine.upload(events, new UploadCallbacks.UploadCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // On success the engine tracks its own upload-attempt event with the HTTP
                        // status, networking flag and retry interval; that event is queued and
                        // goes out with a later batch.
                        Map<String, Object> extras = new HashMap<>();
                        // The callback result is treated as a Retrofit Response, whose code
                        // supplies the HTTP status recorded.
                        Response response = (Response) object;
                        extras.put(HTTP_STATUS_CODE, response.code());
                        if (DJIAnalyticsEngine.getInstance().getCurrentFlags() != null) {
                            extras.put(NETWORKING_ENABLED, DJIAnalyticsEngine.getInstance().getCurrentFlags().isNetworkingEnabled());
                        }
                        extras.put(RETRY_INTERVAL, DJIAnalyticsTimeOutHelper.getMinimumWaitTime());
                        DJIAnalyticsEngine.getInstance().track(ANALYTICS_CHUNK_UPLOAD_ATTEMPT_EVENT_NAME, ANALYTICS_CATEGORY, extras);
                        // Draining happens only after success, so events survive a failed upload;
                        // the flag is cleared last, after the drain.
                        databaseEngine.drainEvents();
                        isSendingToServer = false;

                    }

                    @Override
                    public void onFailure() {
                        // The flag is cleared first so the retry below, which sets it again, and
                        // later flushes are not blocked.
                        isSendingToServer = false;
                        // When the timeout helper allows it, the same list is sent again at once;
                        // otherwise the events stay queued until the next flush starts a new
                        // round.
                        if (DJIAnalyticsTimeOutHelper.shouldRetryNow()) {
                            DJIAnalyticsTimeOutHelper.retry();
                            sendLocalEventsToServer(events);
                        }
                    }

                });
            }
        }
    }

    /**
     * Process the feature flags to update local config
     *
     * @param featureFlags flags to apply, or null to enable analytics with the current config
     */
    public void updateConfigBasedOnFlags(DJIFeatureFlags featureFlags) {
        // A non-null set replaces the stored flags and applies the enabled state, batch size,
        // maximum cache size and session reconnection grace period; null only turns analytics on
        // and keeps the previous configuration.
        if (featureFlags != null) {
            this.currentFlags = featureFlags;
            isEnabled.set(featureFlags.isAnalyticsEnabled());
            databaseEngine.setBatchSize(featureFlags.getEventCountPerUpload());
            databaseEngine.setMaxDatabaseSize(featureFlags.getMaximumCacheSize());
            DJIAnalyticsHeaderManager.getInstance().setConnectionSessionTimeout(featureFlags.getSessionReconnectionGracePeriodTimeInterval());
        } else {
            isEnabled.set(true);
        }

        // Checked after the server flags, so the debug flag always overrides them and keeps
        // analytics off.
        if (FlagManager.getInstance().isAnalyticsDisabled() ) {
            isEnabled.set(false);
        }

        // The SDK cache interaction listener is attached or removed to match the final enabled
        // state, so property events stop arriving while analytics is off.
        if (isEnabled.get()) {
            DJISDKCache.getInstance().setInteractionListener(DJIAnalyticsCacheInteractionListener.getInstance());
        } else {
            DJISDKCache.getInstance().removeInteractionListener(DJIAnalyticsCacheInteractionListener.getInstance());
        }

        // The final enabled state is passed on to the product lifecycle listener.
        ProductLifecycleListener.getInstance().setIsAnalyticsEnable(isEnabled.get());
        // ThrottlingManager receives the flags argument as given, even when it is null.
        ThrottlingManager.getInstance().initWithFeatureFlags(featureFlags);
    }

    /**
     * Holder idiom: the JVM initialises this class on first access, so the instance is created
     * lazily and without explicit locking.
     */
    private static class InstanceHolder {
        private static final DJIAnalyticsEngine instance = new DJIAnalyticsEngine();
    }
}
