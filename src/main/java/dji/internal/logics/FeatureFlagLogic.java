/*
 * Holds one process-wide instance whose init re-reads licence validity from FlagManager and pushes
 * owner and enabled state to every registered listener; destroy clears listeners and resets both
 * values, so listeners must register again after it.
 */
package dji.internal.logics;

import java.util.concurrent.CopyOnWriteArrayList;

import dji.midware.config.debug.FlagManager;

/**
 * The licensed features: the owner of the silent-mode licence and whether its features are enabled. init()
 * reads them from the licence and tells the listeners.
 */
public class FeatureFlagLogic {

    private static final FeatureFlagLogic instance = new FeatureFlagLogic();

    /**
     * Copy-on-write so a listener may add or remove listeners during init's loop without a
     * ConcurrentModificationException; the loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<FeatureFlagListner> listeners = new CopyOnWriteArrayList<>();
    private String licenseOwner = "";
    private boolean enabled;

    /** Told the licence owner ("" without a valid licence) and whether the licensed features are enabled. */
    public interface FeatureFlagListner {
        void onFeatureFlagChanged(String owner, boolean enabled);
    }

    public static FeatureFlagLogic getInstance() {
        return instance;
    }

    public void init() {
        enabled = FlagManager.getInstance().isLicenseValid();
        if (!enabled) {
            // Without a valid licence the owner is reset, so listeners never see an owner together
            // with enabled false.
            licenseOwner = "";
        }
        for (FeatureFlagListner listener : listeners) {
            listener.onFeatureFlagChanged(licenseOwner, enabled);
        }
    }

    public void destroy() {
        listeners.clear();
        licenseOwner = "";
        enabled = false;
    }

    public String getLicenseOwner() {
        return licenseOwner;
    }

    public void addFeatureFlagListener(FeatureFlagListner listener) {
        // addIfAbsent keeps a listener from being notified twice per init.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(FeatureFlagListner listener) {
        listeners.remove(listener);
    }
}
