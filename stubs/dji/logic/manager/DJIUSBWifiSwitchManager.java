package dji.logic.manager;

import dji.midware.data.config.P3.ProductType;

/**
 * Stand-in for the switch between the USB cable and Wi-Fi links to the product, which do not exist here
 * (the link is dji.midware.device.DeviceStandIn): every check is false.
 */
public class DJIUSBWifiSwitchManager {
    private static final DJIUSBWifiSwitchManager instance = new DJIUSBWifiSwitchManager();

    public static DJIUSBWifiSwitchManager getInstance() {
        return instance;
    }

    /** Whether the product of this type is linked over USB (null: the current product). */
    public boolean isUsbLink(ProductType productType) {
        // productType is ignored, null included.
        return false;
    }

    public boolean isUsbConnected() {
        return false;
    }

    public boolean isWifiConnected() {
        return false;
    }
}
