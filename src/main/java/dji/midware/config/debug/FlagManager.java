/*
 * Stores the licence text and app key the app hands over, but both checks return false whatever
 * was set.
 */
package dji.midware.config.debug;

/**
 * The silent-mode licence the app installs on the device ("/DJI/license.dlf") and the switches it carries.
 * A licence is valid only once verified with the maker's signing key, which this SDK does not hold: no
 * licence is valid, and a licence's switches (analytics off) take no effect.
 */
public class FlagManager {

    private static final FlagManager instance = new FlagManager();

    private String license;
    private String appKey;

    public static FlagManager getInstance() {
        return instance;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * False even before any licence is set, so callers always take the unlicensed path.
     */
    public boolean isLicenseValid() {
        return false;
    }

    /** Only a valid licence can switch analytics off. */
    public boolean isAnalyticsDisabled() {
        return false;
    }
}
