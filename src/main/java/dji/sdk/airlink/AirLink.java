/*
 * Wraps the two link objects given at construction and answers the component contract. Connection
 * comes from a shared flag, and firmware and serial requests always fail with COMMON_UNSUPPORTED.
 */
package dji.sdk.airlink;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.ConnectivityUtil;
import dji.internal.util.MainThreadRunner;
import dji.sdk.base.BaseComponent;

/**
 * The product's wireless link: a Wi-Fi link, a long-range (OcuSync or Lightbridge) link, or either as the
 * product's USB/Wi-Fi switch stands. Its settings are reached through the air-link keys.
 */
public class AirLink extends BaseComponent {
    private final WiFiLink wiFiLink;
    private final OcuSyncLink ocuSyncLink;

    public AirLink(WiFiLink wiFiLink, OcuSyncLink ocuSyncLink) {
        this.wiFiLink = wiFiLink;
        this.ocuSyncLink = ocuSyncLink;
    }

    @Override
    public boolean isConnected() {
        // Reads a static flag held in ConnectivityUtil, not the state of either link object.
        return ConnectivityUtil.isAirlinkConnected;
    }

    /** The link has no firmware of its own. */
    @Override
    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        // Hands the error to MainThreadRunner instead of calling the callback directly.
        MainThreadRunner.deliverError(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The link has no serial number of its own. */
    @Override
    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        MainThreadRunner.deliverError(callback, DJIError.COMMON_UNSUPPORTED);
    }
}
