/*
 * One eagerly made instance owns the aircraft binding and drives the shared UidProvider: init
 * starts the binding then the provider, and destroy stops them in the reverse order. Both getters
 * compute their answer on each call, the activation state by mapping the provider's current uid
 * state.
 */
package dji.sdk.realname;

import dji.common.realname.AircraftBindingState;
import dji.common.realname.AppActivationState;
import dji.sdk.realname.aircraftbinding.ConnectedAircraftBinding;
import dji.sdk.realname.uid.UIDState;
import dji.sdk.realname.uid.UidProvider;

/**
 * The app's activation and the aircraft's real-name binding: starts the binding sync and the uid provider,
 * and answers from their results.
 */
public class AppActivationManager {

    private static final AppActivationManager instance = new AppActivationManager();

    private final ConnectedAircraftBinding aircraftBinding = new ConnectedAircraftBinding();

    public static AppActivationManager getInstance() {
        return instance;
    }

    public void init() {
        aircraftBinding.start();
        UidProvider.getInstance().start();
    }

    public void destroy() {
        UidProvider.getInstance().stop();
        aircraftBinding.stop();
    }

    public void setCountryCodeEnabled(boolean enabled) {
        // Passed straight to the provider; this class keeps no copy.
        UidProvider.getInstance().setCountryCodeEnabled(enabled);
    }

    public AircraftBindingState getAircraftBindingState() {
        return aircraftBinding.getState();
    }

    public AppActivationState getAppActivationState() {
        UIDState state = UidProvider.getInstance().getState();
        // Example: IN_CHINA_NOT_LOGGED_IN gives LOGIN_REQUIRED; OUT_OF_CHINA and
        // IN_CHINA_LOGGED_IN give ACTIVATED; NOT_INITIALIZED and UNDETERMINED fall through to
        // UNKNOWN.
        if (state == UIDState.IN_CHINA_NOT_LOGGED_IN) {
            return AppActivationState.LOGIN_REQUIRED;
        }
        if (state == UIDState.IN_CHINA_LOGGED_IN || state == UIDState.OUT_OF_CHINA) {
            return AppActivationState.ACTIVATED;
        }
        return AppActivationState.UNKNOWN;
    }
}
