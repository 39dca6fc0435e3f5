/*
 * Keeps only the remote controller's firmware version. Every connection event clears the stored
 * value, and a CONNECTED event also sends a GetVersion request to the RC device; the reply fills
 * the value in. init must be called first to subscribe on EventBus, and destroy unsubscribes and
 * clears the value.
 */
package dji.internal.version;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.model.P3.DataCommonGetVersion;
import dji.midware.interfaces.Callback;
import dji.sdksharedlib.hardware.HardwareConnectionManager;

/**
 * The firmware versions of the connected product's components: when a product connects it asks the remote
 * controller for its version; a disconnection forgets it.
 */
public class VersionController {

    private static final VersionController instance = new VersionController();

    /**
     * Written from the background event handler and from the reply callback, and read by callers;
     * volatile makes each write visible without a lock.
     */
    private volatile VersionInfo rcVersionInfo;

    /** A component's firmware version ("aa.bb.cc.dd"). */
    public static class VersionInfo {
        private final String version;

        VersionInfo(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }
    }

    public static VersionController getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // The isRegistered check makes repeated init calls harmless, since EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(HardwareConnectionManager.ConnectionEvent event) {
        // Cleared on every event, CONNECTED included, so a version from an earlier product never
        // outlives a reconnect.
        rcVersionInfo = null;
        if (event != HardwareConnectionManager.ConnectionEvent.CONNECTED) {
            return;
        }
        final DataCommonGetVersion request = new DataCommonGetVersion();
        request.setDeviceType(DeviceType.RC);
        request.start(new Callback() {
            @Override
            public void onSuccess(Object model) {
                // Once the request succeeds, the version is read back from the request object
                // itself, with its parts joined by dots. A failed request leaves the value null.
                rcVersionInfo = new VersionInfo(request.getFirmVer("."));
            }

            @Override
            public void onFailure(Ccode ccode) {
            }
        });
    }

    /** The remote controller's version, or null when none was read. */
    public VersionInfo getRcVersionInfo() {
        return rcVersionInfo;
    }

    public synchronized void destroy() {
        EventBus.getDefault().unregister(this);
        rcVersionInfo = null;
    }
}
