/*
 * Works out the country the app is in from three lookups: the aircraft position sent to a server,
 * the phone network's country, and the device's IP sent to a server. A repeating timer and
 * network-connect events both call requestCountryCode, and its success callback runs
 * updateCountryCode. That method picks one verified code from the per-source maps, saves it to
 * preferences and posts it to listeners. Flight controller telemetry events fill gpsLevel,
 * latitude and longitude, which decide whether the GPS path is used. start must run first because
 * the telephony lookup and persistence use its context. GPS and IP lookups share one
 * requestInFlight flag, so a second server request is not sent while one is pending.
 */
package dji.internal.logics.countrycode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.internal.network.NetworkRequester;
import dji.internal.network.callback.RequestCallback;
import dji.midware.broadcastReceivers.DJINetWorkReceiver;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.util.PreferenceUtils;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import dji.sdksharedlib.util.TaskRunner;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that keeps track of the current country code. It uses several sources:
 * when the aircraft reports a valid location and its GPS level is good enough, the
 * location is sent to a server to look up the country code. Otherwise the MCC, Mobile
 * Country Code, of the phone network is checked, and if that fails the country code of
 * the device's IP is requested from a server.
 * <p>
 * Listeners can be registered and are notified whenever the country code changes.
 */
public class CountryCodeProvider {

    protected static final String TAG = "CountryCodeProviderLogic";
    /**
     * Preference key shared by loadSavedCountryCode and saveCountryCode for the last chosen code.
     */
    private static final String LOCATION_INFO_KEY = "uer_location_info";

    // The minimum value GPS level should be in order to continue country code fetching
    private static final int MIN_GPS_LEVEL = 3;

    // General constants used through the CountryCodeProvider
    private static double EPSILON = Math.pow(10, -6);

    /**--------------------------------================ MEMBERS ================--------------------------------*/
    // Source of the current country code.
    CountryCodeSource countryCodeSource = CountryCodeSource.UNDEFINED;

    // The current country code.
    // Default to empty string.
    String countryCode = "";
    /**
     * Null until start is called, and the telephony lookup and preference access dereference it.
     */
    private Context context;

    /**
     * Copy-on-write lets updateCountryCode iterate while other threads add or remove listeners,
     * without a ConcurrentModificationException.
     */
    private final List<CountryCodeListener> listeners = new CopyOnWriteArrayList<>();


    // ground station variables
    private int gpsLevel = -1;
    /**
     * Zero means no usable position: isValidLocation rejects values within EPSILON of zero, and
     * simulator mode forces both back to zero.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * The timer fires once 3 seconds after subscription, and repeat resubscribes, so it ticks
     * every 3 seconds on a computation thread.
     */
    private Observable<Long> timer = Observable.timer(3L, TimeUnit.SECONDS)
            .observeOn(Schedulers.computation())
            .repeat();

    /**
     * Kept so stopPolling can cancel it, and replaced on each startPolling.
     */
    private Subscription timerSubscription;


    // Map to hold the country code based on the sources;
    private Map<CountryCodeSource, String> sourceCountryCodes = new ConcurrentHashMap<>();
    /**
     * Only entries that are VERIFIED and have a non-empty code in sourceCountryCodes are reused by
     * the lookups or chosen by updateCountryCode.
     */
    private Map<CountryCodeSource, CountryCodeStatus> sourceStatuses = new ConcurrentHashMap<>();
    /**
     * Set before a server request and cleared in its callbacks; while it is set the IP path fails
     * at once and the GPS path does nothing.
     */
    private volatile boolean requestInFlight = false;

    private CountryCodeProvider() {
    }

    /**
     * The holder class builds the instance on first use, and JVM class initialisation makes that
     * thread-safe.
     */
    public static CountryCodeProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // region Public Init/Destroy methods
    public void start(Context context) {
        this.context = context;
        // The guard keeps a repeated start from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // countryCodeSource is not restored, so it is UNDEFINED on first start. The first verified
        // lookup therefore differs in source and notifies listeners even if the code matches the
        // saved one.
        countryCode = loadSavedCountryCode();
        // Polling starts right away, but ticks begin only after the first 3 seconds.
        startPolling();
    }

    public void addListener(@NonNull CountryCodeListener listener) {
        // A listener already present by equals is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeListener(@NonNull CountryCodeListener listener) {
        // Returns false if the listener was not registered.
        return listeners.remove(listener);
    }

    private void clearListeners() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The per-source codes are kept, so a later start reuses any verified lookups without new
        // requests.
        clearListeners();
        stopPolling();
    }
    // endregion

    ///region Country Code Logic
    public String getCountryCode() {
        // Before any lookup succeeds this is the code saved in an earlier run, or empty.
        return countryCode;
    }

    public CountryCodeSource getCountryCodeSource() {
        return countryCodeSource;
    }

    public interface CountryCodeListener {
        /**
         * The code is always upper-cased, and the call comes only when the code or its source
         * changed.
         */
        void onCountryCodeUpdated(String newCountryCode, CountryCodeSource source);
    }
    /**
     * requestCountryCode(HardwareAbstraction.Callback callback) should try and get the latest country code
     * from either the drone location, telephony, or IP to ensure the latest code is available. The callback
     * can be used if you need to know if the request was successful.
     */
    public void requestCountryCode(HardwareAbstraction.Callback callback) {
        // Use the aircraft location if it is valid and GPS is ready, else telephony, and finally the IP.
        if (isValidLocation(latitude, longitude) && isGpsReady()) {
            // If a request is already pending or the GPS level drops below the minimum, this path
            // returns without calling the callback. A failed server answer falls back to telephony
            // with force set.
            requestCountryCodeFromGps(callback);
        } else if (!getCountryCodeFromTelephony(context, false, callback)) {
            // Telephony returned false without calling the callback, because force was false, so
            // the IP lookup answers the callback instead.
            requestCountryCodeFromIp(callback);
        }
    }

    private void startPolling() {
        // Cancelling first keeps a repeated start from running two timers.
        stopPolling();
        timerSubscription = timer.subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                requestCountryCode(new HardwareAbstraction.Callback() {
                    @Override
                    public void onSuccess(Object value) {
                        // Only a success reaches updateCountryCode, so failed ticks leave the
                        // current code as it is.
                        updateCountryCode();
                    }

                    @Override
                    public void onFailure(DJIError error) {
                        // Nothing to do, the timer tries again.
                    }
                });
            }
        });
    }

    private void stopPolling() {
        // timerSubscription is null before the first startPolling.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    /**
     * Codes are kept upper-cased, so "us" is stored as "US". The status is set to VERIFIED even
     * when the code is null.
     */
    private void storeCountryCode(String countryCode, CountryCodeSource source) {
        if (countryCode != null) {
            // Not upper-cased here would make updateCountryCode compare mixed case against the
            // saved upper-case value.
            sourceCountryCodes.put(source, countryCode.toUpperCase());
        }
        sourceStatuses.put(source, CountryCodeStatus.VERIFIED);
    }

    /**
     * Returns true once a code has been handed to the callback. A verified MCC code is reused, so
     * TelephonyManager is asked only until one has been stored.
     */
    public boolean getCountryCodeFromTelephony(Context context, boolean force, @Nullable HardwareAbstraction.Callback callback) {
        if (sourceCountryCodes.containsKey(CountryCodeSource.MCC)) {
            String currentCode = sourceCountryCodes.get(CountryCodeSource.MCC);
            CountryCodeStatus currentStatus = sourceStatuses.get(CountryCodeSource.MCC);
            if (!TextUtils.isEmpty(currentCode) && currentStatus == CountryCodeStatus.VERIFIED) {
                CallbackUtils.onSuccess(callback, currentCode.toUpperCase());
                return true;
            }
        }

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Android returns a lower-case ISO country code here, or an empty string when the phone is
        // not on a cellular network.
        String countryCode = manager.getNetworkCountryIso();
        boolean result = false;
        if (!TextUtils.isEmpty(countryCode)) {
            storeCountryCode(countryCode, CountryCodeSource.MCC);
            CallbackUtils.onSuccess(callback, countryCode.toUpperCase());
            result = true;
        } else if (force) {
            CallbackUtils.onFailure(callback);
            result = false;
        }
        return result;
    }

    /**
     * Synchronized on the same instance as the GPS lookup and updateCountryCode, so those do not
     * interleave their checks of the cache and the flag.
     */
    public synchronized void requestCountryCodeFromIp(HardwareAbstraction.Callback callback) {
        if (sourceCountryCodes.containsKey(CountryCodeSource.IP)) {
            String currentCode = sourceCountryCodes.get(CountryCodeSource.IP);
            CountryCodeStatus currentStatus = sourceStatuses.get(CountryCodeSource.IP);
            if (!TextUtils.isEmpty(currentCode) && currentStatus == CountryCodeStatus.VERIFIED) {
                CallbackUtils.onSuccess(callback, currentCode.toUpperCase());
                return;
            }
        }

        // Ask the server for the country code of the device's IP, unless a request is already running.
        if (!requestInFlight) {
            requestInFlight = true;
            NetworkRequester.getInstance().requestIpCountryCode(new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Cleared first so the next timer tick can send a new request whatever the
                    // response holds.
                    requestInFlight = false;
                    boolean validData = false;
                    // A response counts as valid only if it is a CountryCodeResponse with a
                    // non-null CountryCode whose code is non-empty; anything else reaches
                    // onFailure below.
                    if (response != null) {
                        if (response instanceof CountryCodeResponse) {
                            CountryCodeResponse countryCodeResponse = (CountryCodeResponse) response;
                            CountryCode countryCodeModel = countryCodeResponse.getCountryCode();
                            if (countryCodeModel != null) {
                                String countryCode = countryCodeModel.getCode();
                                if (!TextUtils.isEmpty(countryCode)) {
                                    storeCountryCode(countryCode, CountryCodeSource.IP);
                                    CallbackUtils.onSuccess(callback, countryCode.toUpperCase());
                                    validData = true;
                                }
                            }
                        }
                    }
                    if (!validData) {
                        CallbackUtils.onFailure(callback);
                    }
                }

                @Override
                public void onFailure() {
                    requestInFlight = false;
                    CallbackUtils.onFailure(callback);
                }
            });
        } else {
            // A pending lookup is not queued behind; the timer tries again 3 seconds later.
            CallbackUtils.onFailure(callback);
        }
    }

    // Send request through network module to get current country code based on lat/lon
    public synchronized void requestCountryCodeFromGps(HardwareAbstraction.Callback callback) {
        // Because updateCountryCode stops polling once it picks a GPS code, a verified GPS code is
        // looked up only once and then served from here.
        if (sourceCountryCodes.containsKey(CountryCodeSource.GPS)) {
            String currentCode = sourceCountryCodes.get(CountryCodeSource.GPS);
            CountryCodeStatus currentStatus = sourceStatuses.get(CountryCodeSource.GPS);
            if (!TextUtils.isEmpty(currentCode) && currentStatus == CountryCodeStatus.VERIFIED) {
                CallbackUtils.onSuccess(callback, currentCode.toUpperCase());
                return;
            }
        }

        if (!requestInFlight) {
            // Checked again because this method is public and can be called without
            // requestCountryCode's check.
            if (isGpsReady()) {
                requestInFlight = true;
                // Latitude and longitude are read at call time from the latest telemetry event.
                NetworkRequester.getInstance().requestLocationCountryCode(latitude, longitude, new RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        requestInFlight = false;
                        boolean validData = false;
                        if (response != null) {
                            if (response instanceof CountryCodeResponse) {
                                CountryCodeResponse countryCodeResponse = (CountryCodeResponse) response;
                                CountryCode countryCodeModel = countryCodeResponse.getCountryCode();
                                if (countryCodeModel != null) {
                                    String countryCode = countryCodeModel.getCode();
                                    if (!TextUtils.isEmpty(countryCode)) {
                                        storeCountryCode(countryCode, CountryCodeSource.GPS);
                                        CallbackUtils.onSuccess(callback, countryCode.toUpperCase());
                                        validData = true;
                                    }
                                }
                            }
                        }
                        if (!validData) {
                            // The fallback is telephony with force set, not the IP lookup, so this
                            // callback fails if the phone network gives no country either.
                            getCountryCodeFromTelephony(context, true, callback);
                        }
                    }

                    @Override
                    public void onFailure() {
                        requestInFlight = false;
                        getCountryCodeFromTelephony(context, true, callback);
                    }
                });
            }
        }
    }

    public boolean isGpsReady() {
        // Levels 3 to 5 pass, so a legacy drone needs at least 9 satellites (see
        // mapGpsNumToLevel).
        return gpsLevel >= MIN_GPS_LEVEL;
    }

    private boolean isValidLocation(double latitude, double longitude) {
        // Both coordinates must be non-zero, so latitude 22.5 with longitude 0.0000005 is rejected
        // as not a position.
        return Math.abs(latitude) > EPSILON && Math.abs(longitude) > EPSILON;
    }

    private boolean isLegacyGpsDrone() {
        // These drone types always get a level derived from the satellite count.
        DataOsdGetPushCommon.DroneType droneType = DataOsdGetPushCommon.getInstance().getDroneType();
        return droneType == DataOsdGetPushCommon.DroneType.A2 || droneType == DataOsdGetPushCommon.DroneType.WKM || droneType == DataOsdGetPushCommon.DroneType.NAZA;
    }

    /**
     * Maps satellite counts to levels: 0 or 50 and above give 0, 1 to 7 give 1, 8 gives 2, 9 gives
     * 3, 10 gives 4, and 11 to 49 give 5.
     */
    private int mapGpsNumToLevel(int gpsNum) {
        int gpsLevel = 0;
        if ((0 != gpsNum) && (gpsNum < 50)) {
            if (gpsNum <= 7) {
                gpsLevel = 1;
            } else if (gpsNum > 10) {
                gpsLevel = 5;
            } else {
                gpsLevel = gpsNum - 6;
            }
        }
        return gpsLevel;
    }
    // endregion

    // region local persistence
    private String loadSavedCountryCode() {
        // Returns an empty string when nothing has been saved yet.
        return PreferenceUtils.getString(context.getApplicationContext(), LOCATION_INFO_KEY, "");
    }

    public void saveCountryCode(String countryCode) {
        // Public, but it needs start to have set the context.
        PreferenceUtils.putString(context.getApplicationContext(), LOCATION_INFO_KEY, countryCode);
    }
    // endregion

    /**
     * Picks the first verified country code in source order and, if it differs from the current
     * country code or source, stores it and notifies the listeners.
     */
    public synchronized void updateCountryCode() {
        // Store current values for comparison
        String oldCountryCode = countryCode;
        // Taken before the scan so a change of either code or source can be detected afterwards.
        CountryCodeSource oldSource = countryCodeSource;

        String newCountryCode = "";
        CountryCodeSource newSource = CountryCodeSource.UNDEFINED;

        // The declaration order of CountryCodeSource sets the priority, and the first verified
        // source wins.
        for (CountryCodeSource source : CountryCodeSource.values()) {
            if (sourceCountryCodes.containsKey(source)) {
                String currentCode = sourceCountryCodes.get(source);
                CountryCodeStatus currentStatus = sourceStatuses.get(source);
                if (!TextUtils.isEmpty(currentCode) && currentStatus == CountryCodeStatus.VERIFIED) {
                    newCountryCode = currentCode;
                    newSource = source;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(newCountryCode) && newSource != CountryCodeSource.UNDEFINED) {

            // Once a GPS code is chosen the timer stays off until start is called again. Later
            // network-connect events then get the cached GPS code back.
            if (newSource == CountryCodeSource.GPS) {
                stopPolling();
            }

            // Either a new code or the same code from a different source counts as a change.
            if (!newCountryCode.equals(oldCountryCode) || oldSource != newSource) {

                countryCode = newCountryCode;
                countryCodeSource = newSource;

                // Persisted so the next start begins with this code before any lookup finishes.
                saveCountryCode(countryCode.toUpperCase());

                if (!listeners.isEmpty()) {
                    // The values of this change are taken now, so each task passes them even if a
                    // later change lands before it runs.
                    String updatedCountryCode = countryCode.toUpperCase();
                    CountryCodeSource updatedSource = countryCodeSource;
                    for (CountryCodeListener listener : listeners) {
                        if (listener != null) {
                            // Each listener gets its own posted task instead of being called on
                            // the thread running this synchronized method.
                            TaskRunner.post(() -> listener.onCountryCodeUpdated(updatedCountryCode, updatedSource), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * A network reconnect starts a lookup at once instead of waiting for the next tick, and its
     * failures are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DJINetWorkReceiver.DJINetWorkStatusEvent event) {
        if (event == DJINetWorkReceiver.DJINetWorkStatusEvent.CONNECT_OK) {
            requestCountryCode(new HardwareAbstraction.Callback() {
                @Override
                public void onSuccess(Object value) {
                    updateCountryCode();
                }

                @Override
                public void onFailure(DJIError error) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushCommon pushCommon) {
        // Flight controller version 6 and above reports a GPS level directly unless it is a legacy
        // drone; otherwise the level comes from the satellite count.
        if ((DataOsdGetPushCommon.getInstance().getFlycVersion() >= 6) && !isLegacyGpsDrone()) {
            gpsLevel = pushCommon.getGpsLevel();
        } else {
            gpsLevel = mapGpsNumToLevel(pushCommon.getGpsNum());
        }

        latitude = pushCommon.getLatitude();
        longitude = pushCommon.getLongitude();

        boolean isSimulatorOn = false;
        // A missing cache value is treated as simulator off.
        DJISDKCacheParamValue cacheParamValue = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getFlightControllerKey("IsSimulatorStarted"));
        if (cacheParamValue != null) {
            isSimulatorOn = (boolean) cacheParamValue.getData();
        }

        if (isSimulatorOn) {
            // Zeroing makes isValidLocation fail, so simulated positions never reach the GPS
            // lookup; gpsLevel is kept.
            latitude = 0;
            longitude = 0;
        }
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which is the first getInstance call.
         */
        private static final CountryCodeProvider INSTANCE = new CountryCodeProvider();
    }
}
