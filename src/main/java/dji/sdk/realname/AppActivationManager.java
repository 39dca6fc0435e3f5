package dji.sdk.realname;

/**
 * The app's activation and the aircraft's real-name binding. The country code check is on until the app
 * turns it off.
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
}
