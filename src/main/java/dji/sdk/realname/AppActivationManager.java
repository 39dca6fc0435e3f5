package dji.sdk.realname;

/**
 * The app's activation and the aircraft's real-name binding. The country code check is on until the app
 * turns it off.
 */
public class AppActivationManager {

    private static final AppActivationManager instance = new AppActivationManager();

    private boolean countryCodeEnabled = true;
    private boolean initialized;

    public static AppActivationManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void destroy() {
        initialized = false;
    }

    public synchronized void setCountryCodeEnabled(boolean enabled) {
        countryCodeEnabled = enabled;
    }
}
