package dji.sdk.realname;

import dji.common.realname.AircraftBindingState;
import dji.common.realname.AppActivationState;

/**
 * The app's activation and the aircraft's real-name binding. The country code check is on until the app
 * turns it off. No binding or activation result reaches this manager, so both states read UNKNOWN.
 */
public class AppActivationManager {

    private static final AppActivationManager instance = new AppActivationManager();

    private volatile boolean countryCodeEnabled = true;

    public static AppActivationManager getInstance() {
        return instance;
    }

    public void init() {
    }

    public void destroy() {
    }

    public void setCountryCodeEnabled(boolean enabled) {
        countryCodeEnabled = enabled;
    }

    public AircraftBindingState getAircraftBindingState() {
        return AircraftBindingState.UNKNOWN;
    }

    public AppActivationState getAppActivationState() {
        return AppActivationState.UNKNOWN;
    }
}
