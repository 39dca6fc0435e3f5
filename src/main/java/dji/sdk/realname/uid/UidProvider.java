/*
 * Derives a user-identification state and uid string from five inputs: network availability, a
 * stored location preference, the country code, the account state and a feature-flag license
 * owner. Each input has its own listener (the network event bus, country-code, account and
 * feature-flag listeners). Each listener refreshes just its input and calls updateUid only when
 * that input changed. updateUid picks the state, and on a change notifyUidChanged derives the uid
 * from it; both notify their listener through TaskDispatcher. start must run before the rest,
 * since it resets or reloads the fields the derivation reads and then evaluates all inputs once.
 */
package dji.sdk.realname.uid;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import dji.common.useraccount.UserAccountState;
import dji.internal.logics.FeatureFlagLogic;
import dji.internal.logics.countrycode.CountryCodeProvider;
import dji.internal.useraccount.LoginVerifyController;
import dji.midware.broadcastReceivers.DJINetWorkReceiver;
import dji.midware.util.NetworkUtils;
import dji.midware.util.PreferenceUtils;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.useraccount.UserAccountManager;
import dji.sdksharedlib.concurrent.TaskDispatcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UidProvider {
    private static final String TAG = "UIDProvider";
    private static final String LOCATION_PREF_KEY = "uer_location_info";
    /**
     * Last uid delivered; notifyUidChanged compares against it so listeners hear only changes.
     */
    String uid;
    /**
     * Kept to at most 20 characters. A non-empty value forces OUT_OF_CHINA and replaces the uid.
     */
    String licenseOwner = "";

    UIDState state;
    private UserAccountState accountState;
    private String countryCode;
    private boolean countryCodeEnabled = true;
    /**
     * Set from NetworkUtils.isNetworkAvailable by refreshNetworkStatus. updateUid reads it to
     * choose between the stored preference and the live country code.
     */
    private boolean simulated;
    StateListener stateListener;
    UidListener uidListener;

    /**
     * Country-code changes reach updateUid only when the effective code, after the
     * countryCodeEnabled override, differs.
     */
    private CountryCodeProvider.CountryCodeListener countryCodeListener = (code, source) -> {
        if (refreshCountryCode()) {
            updateUid();
        }
    };
    private UserAccountManager.OnUserAccountStateListener accountListener = newAccountState -> {
        if (refreshAccountState()) {
            updateUid();
        }
    };
    private FeatureFlagLogic.FeatureFlagListner featureFlagListener = (owner, enabled) -> {
        String newLicenseOwner = owner;
        // A name longer than 20 characters is cut to its first 19: a 25-character owner keeps 19,
        // while one of exactly 20 is kept whole. An unchanged result triggers nothing.
        if (newLicenseOwner.length() > 20) {
            newLicenseOwner = newLicenseOwner.substring(0, 19);
        }
        if (!newLicenseOwner.equals(licenseOwner)) {
            licenseOwner = newLicenseOwner;
            updateUid();
        }
    };

    private static class InstanceHolder {
        private static final UidProvider instance = new UidProvider();
    }

    public static UidProvider getInstance() {
        return InstanceHolder.instance;
    }

    private UidProvider() {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DJINetWorkReceiver.DJINetWorkStatusEvent event) {
        // The network event only matters when availability flips.
        if (refreshNetworkStatus()) {
            updateUid();
        }
    }

    private boolean refreshNetworkStatus() {
        boolean simulated = NetworkUtils.isNetworkAvailable();
        if (this.simulated != simulated) {
            this.simulated = simulated;
            return true;
        }

        return false;
    }

    final boolean refreshAccountState() {
        UserAccountState state = UserAccountManager.getInstance().getUserAccountState();
        if (accountState != state) {
            accountState = state;
            return true;
        }

        return false;
    }

    final boolean refreshCountryCode() {
        String countryCode = CountryCodeProvider.getInstance().getCountryCode();
        // With the country code disabled the provider behaves as if in China, whatever code is
        // reported.
        if (!countryCodeEnabled) {
            countryCode = "CN";
        }
        // this.countryCode must be non-null here; start sets it to an empty string before the
        // first call.
        if (!this.countryCode.equals(countryCode)) {
            this.countryCode = countryCode;
            return true;
        }

        return false;
    }

    private void registerFeatureFlag() {
        licenseOwner = FeatureFlagLogic.getInstance().getLicenseOwner();
        if (licenseOwner.length() > 20) {
            licenseOwner = licenseOwner.substring(0, 19);
        }
        FeatureFlagLogic.getInstance().addFeatureFlagListener(featureFlagListener);
    }

    private void unregisterFeatureFlag() {
        FeatureFlagLogic.getInstance().removeListener(featureFlagListener);
    }

    // region Internal

    final synchronized boolean updateUid() {
        // NOT_INITIALIZED marks "not yet decided" below, and a later branch replaces it.
        UIDState newState = UIDState.NOT_INITIALIZED;
        String countryCode = "";
        // Without network the stored preference decides. An empty preference yields UNDETERMINED
        // at once and skips the country checks.
        if (!simulated) {
            countryCode = PreferenceUtils.getString(DJISDKManager.getInstance().getContext(), LOCATION_PREF_KEY, "");
            if (TextUtils.isEmpty(countryCode)) {
                newState = UIDState.UNDETERMINED;
                countryCode = "";
            }
        } else {
            countryCode = this.countryCode;
        }

        if (newState == UIDState.NOT_INITIALIZED) {
            // An empty code keeps the previous state. Example: network up, countryCode "CN",
            // account AUTHORIZED and no license owner gives IN_CHINA_LOGGED_IN; the same inputs
            // with "US" give OUT_OF_CHINA.
            if (TextUtils.isEmpty(countryCode)) {
                newState = this.state;
            } else if (!"CN".equals(countryCode)) {
                newState = UIDState.OUT_OF_CHINA;
            } else {
                // accountState is non-null once start sets it to UNKNOWN. A state not listed
                // leaves NOT_INITIALIZED.
                switch (accountState) {
                    case UNKNOWN:
                    case NOT_LOGGED_IN:
                    case TOKEN_OUT_OF_DATE:
                        newState = UIDState.IN_CHINA_NOT_LOGGED_IN;
                        break;

                    case AUTHORIZED:
                    case NOT_AUTHORIZED:
                        newState = UIDState.IN_CHINA_LOGGED_IN;
                        break;

                    default:
                        break;
                }
            }
        }

        // A license owner overrides every other input.
        if (!TextUtils.isEmpty(licenseOwner)) {
            newState = UIDState.OUT_OF_CHINA;
        }

        if (state != newState) {
            state = newState;

            // Notify UID State Listener
            if (stateListener != null) {
                // The task reads state when it runs, so a listener may receive a newer state than
                // the one that triggered it. The null check repeats because the listener can be
                // cleared before the task runs.
                TaskDispatcher.dispatch(() -> {
                    if (stateListener != null) {
                        stateListener.onStateChanged(state);
                    }
                }, false);
            }

            // On a state change the method returns whether the uid changed too. The uid is not
            // re-derived while the state stays the same.
            return notifyUidChanged();
        }

        return false;
    }

    // endregion

    // region UID Notification

    private boolean notifyUidChanged() {
        String uid = "";
        switch (state) {
            case NOT_INITIALIZED:
            case UNDETERMINED:
            case OUT_OF_CHINA: {
                // States not tied to an account use the app package name, truncated like the
                // license owner: a 24-character name keeps its first 19 characters. Without a
                // context the uid stays empty.
                Context context = DJISDKManager.getInstance().getContext();
                if (context != null) {
                    uid = context.getPackageName();
                }
                if (uid.length() > 20) {
                    uid = uid.substring(0, 19);
                }
            }

            break;
            case IN_CHINA_NOT_LOGGED_IN:
                uid = "";
                break;
            case IN_CHINA_LOGGED_IN:
                // Logged-in users in China are identified by their account user id.
                uid = LoginVerifyController.getInstance().getAccountInfo().userId;
                break;
        }

        // license owner override uid
        if (!TextUtils.isEmpty(licenseOwner)) {
            uid = licenseOwner;
        }

        if (!uid.equals(this.uid)) {
            this.uid = uid;

            // Notify UId Listener
            if (uidListener != null) {
                // As with the state, the task reads this.uid when it runs, not the value at
                // dispatch.
                TaskDispatcher.dispatch(() -> {
                    if (uidListener != null) {
                        uidListener.onUidChanged(this.uid);
                    }
                }, false);
            }

            return true;
        }

        return false;
    }

    public interface UidListener {
        void onUidChanged(String uid);
    }

    public interface StateListener {
        void onStateChanged(UIDState state);
    }

    // endregion

    // region Start & Stop

    public void start() {
        // Registering only once avoids the event bus error on a second registration, so start can
        // be called again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // With state NOT_INITIALIZED and uid empty, the first updateUid reports whatever it
        // derives unless it derives those same values.
        uid = "";
        state = UIDState.NOT_INITIALIZED;
        accountState = UserAccountState.UNKNOWN;
        countryCode = "";

        // Any call to setCountryCodeEnabled made before start is overwritten here.
        countryCodeEnabled = true;

        registerFeatureFlag();

        UserAccountManager.getInstance().setOnUserAccountStateListener(accountListener);
        CountryCodeProvider.getInstance().addListener(countryCodeListener);

        // The three refreshes only load the inputs; their return values are ignored, and one
        // updateUid evaluates them together.
        refreshNetworkStatus();
        refreshAccountState();
        refreshCountryCode();
        updateUid();
    }

    /**
     * Fields keep their last values, so getState and getUid still return them after stop. Network
     * events and the account, country-code and feature-flag callbacks no longer update them.
     */
    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        UserAccountManager.getInstance().setOnUserAccountStateListener(null);
        unregisterFeatureFlag();
        CountryCodeProvider.getInstance().removeListener(countryCodeListener);
    }

    public UIDState getState() {
        return state;
    }

    // endregion

    public String getUid() {
        return uid;
    }

    public void setCountryCodeEnabled(boolean enabled) {
        // Takes effect at the next refreshCountryCode, run by a country-code change or by start;
        // it does not recompute the uid itself.
        countryCodeEnabled = enabled;
    }

    public void setUidListener(@Nullable UidListener listener) {
        this.uidListener = listener;
    }

    public void setStateListener(@Nullable StateListener listener) {
        this.stateListener = listener;
    }
}
