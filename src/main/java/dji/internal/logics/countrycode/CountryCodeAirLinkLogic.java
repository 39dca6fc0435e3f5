/*
 * Keeps the aircraft's air-link country code in step with the code reported by
 * CountryCodeProvider, through one shared instance. It listens to the flight controller's
 * "AreMotorsOn" cache value and to provider updates, and each change re-runs setCountryCode. A
 * write to the AirLink "CountryCode" key happens only when the logic is enabled, the motors are
 * off, the platform is supported, and the code is non-empty and differs from the last applied one.
 * On some platforms, IP-sourced codes first pass through CountryCodeResolver. start must run
 * before setCountryCode, since it creates the resolver and stores the context.
 */
package dji.internal.logics.countrycode;

import android.content.Context;
import android.text.TextUtils;

import dji.common.util.CallbackUtils;
import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.extension.SharedPropertyAccessor;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountryCodeAirLinkLogic {
    private static final String TAG = "CountryCodeAirLinkLogic";
    /**
     * Wait before retrying a write that failed with COMMON_TIMEOUT.
     */
    static final long RETRY_DELAY_MS = 500L;

    /**
     * Updates motorsOn and retries the write, so a code held back while the motors ran goes out
     * once they stop; updates with null data are ignored.
     */
    private DJIParamAccessListener cacheListener = (key, oldValue, newValue) -> {
        if (null != newValue && newValue.getData() != null) {
            motorsOn = SharedPropertyAccessor.toBoolean(newValue.getData());
            setCountryCode(null);
        }
    };

    private CountryCodeProvider.CountryCodeListener sourceListener = new CountryCodeProvider.CountryCodeListener() {
        @Override
        public void onCountryCodeUpdated(String countryCode, CountryCodeSource source) {
            // Stores the new target and source, then tries to apply them; an unchanged code is
            // skipped by shouldSetCountryCode.
            CountryCodeAirLinkLogic.this.countryCode = countryCode;
            CountryCodeAirLinkLogic.this.source = source;
            setCountryCode(null);
        }
    };

    private String countryCode; // The country code we want to apply
    private CountryCodeSource source;
    /**
     * Package-private so CountryCodeSetCallback can record it on success; start resets it to null,
     * so any non-empty code counts as new.
     */
    String appliedCountryCode; // The country code we applied last
    boolean motorsOn;
    private boolean enabled = true;

    private Subscription timerSubscription;
    private Context context;
    private CountryCodeResolver ipCountryResolver;

    /**
     * Created once, on first access to InstanceHolder.
     */
    private CountryCodeAirLinkLogic() {
    }

    public static CountryCodeAirLinkLogic getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start(Context context) {
        this.context = context;
        this.enabled = true;

        ipCountryResolver = new CountryCodeResolver();

        DJISDKCacheKey key = KeyHelper.getFlightControllerKey("AreMotorsOn");
        DJISDKCache.getInstance().startListeningForUpdates(key, cacheListener, false);
        // Seeds motorsOn from a value already in the cache rather than waiting for the next
        // update.
        DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(key);
        if (value != null) {
            motorsOn = SharedPropertyAccessor.toBoolean(value.getData());
        }

        // Clears target and applied state, so a restart re-applies the provider's code even if it
        // matches the one written before stop.
        countryCode = "";
        source = CountryCodeSource.UNDEFINED;
        appliedCountryCode = null;
        // The listener is added before the current code is read, so an update arriving between the
        // two steps is not lost.
        CountryCodeProvider.getInstance().addListener(sourceListener);
        countryCode = CountryCodeProvider.getInstance().getCountryCode();
        source = CountryCodeProvider.getInstance().getCountryCodeSource();
        setCountryCode(null);
    }

    public void stop() {
        DJISDKCache.getInstance().stopListening(cacheListener);
        CountryCodeProvider.getInstance().removeListener(sourceListener);

        cancelTimer();
    }

    /**
     * Cancels any pending timer first, so at most one retry is outstanding; the runnable runs on
     * RxJava's computation scheduler after delayMs.
     */
    final synchronized void scheduleCallback(Runnable runnable, long delayMs) {
        cancelTimer();
        this.timerSubscription = Observable.timer(delayMs, TimeUnit.MILLISECONDS, Schedulers.computation()).subscribe(ignored -> runnable.run());
    }

    private synchronized void cancelTimer() {

        if (this.timerSubscription != null && !this.timerSubscription.isUnsubscribed()) {
            this.timerSubscription.unsubscribe();
        }
    }

    public boolean areMotorsOn() {
        return this.motorsOn;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A null platform type, e.g. before the product is identified, counts as unsupported.
     */
    private boolean isCountryCodeSupportedPlatform() {

        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();

        if (platformType != null)
            return platformType == PlatformType.FoldingDrone
                    || platformType == PlatformType.Spark
                    || platformType == PlatformType.P4P
                    || platformType == PlatformType.P4A
                    || platformType == PlatformType.Inspire2
                    || platformType == PlatformType.M200
                    || platformType == PlatformType.M210
                    || platformType == PlatformType.M210RTK;

        return false;
    }

    /**
     * Supported platforms outside this list (FoldingDrone, Spark) pass IP-sourced codes through
     * the resolver before writing.
     */
    private boolean usesIpCountryCode() {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();

        if (platformType != null)
            return platformType == PlatformType.P4P
                    || platformType == PlatformType.P4A
                    || platformType == PlatformType.Inspire2
                    || platformType == PlatformType.M200
                    || platformType == PlatformType.M210
                    || platformType == PlatformType.M210RTK;

        return false;
    }

    /**
     * Example: motors off, Spark, countryCode "XX", appliedCountryCode null gives true; after a
     * successful write applied is "XX", so repeat triggers skip the write.
     */
    private boolean shouldSetCountryCode() {
        return (!this.motorsOn)
                && isCountryCodeSupportedPlatform()
                && (!TextUtils.isEmpty(countryCode))
                && (!countryCode.equals(appliedCountryCode));
    }

    /**
     * Called by both listeners, by retries and by outside callers; the callback gets a failure
     * whenever nothing is written, including when the code is already applied.
     */
    public synchronized void setCountryCode(HardwareAbstraction.ParamCallback callback) {
        if (enabled && shouldSetCountryCode()) {
            String countryCodeToUse = countryCode;
            if (source == CountryCodeSource.IP && !usesIpCountryCode()) {
                // Uses the context stored by start; a null result ends the attempt with a failure.
                countryCodeToUse = ipCountryResolver.resolve(countryCode, context);
                if (countryCodeToUse == null) {
                    // No country code resolved; give up and fail the callback
                    CallbackUtils.onFailure(callback);
                    return;
                }
            }
            setCountryCode(countryCodeToUse, callback);
        } else {
            CallbackUtils.onFailure(callback);
        }
    }

    private void setCountryCode(String countryCode, HardwareAbstraction.ParamCallback callback) {

        // The result goes to CountryCodeSetCallback, which records success and retries on timeout.
        DJISDKCache.getInstance().setValue(
                KeyHelper.getAirLinkKey("CountryCode"),
                countryCode,
                new CountryCodeSetCallback(this, countryCode, callback));
    }

    private static class InstanceHolder {
        private final static CountryCodeAirLinkLogic INSTANCE = new CountryCodeAirLinkLogic();
    }
}
