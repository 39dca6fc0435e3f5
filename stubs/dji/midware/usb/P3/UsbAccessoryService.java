package dji.midware.usb.P3;

import android.content.Context;

/**
 * Stand-in for the USB accessory (AOA) link to the remote controller, which does not exist here: it accepts
 * being started, registered and destroyed, and does nothing visible. The product link is
 * dji.midware.device.DeviceStandIn.
 */
public class UsbAccessoryService {
    private static final UsbAccessoryService instance = new UsbAccessoryService();

    /** The video streams the link carries; the index is the stream's number on the link. */
    public enum VideoStreamSource {
        Camera, Fpv;

        public int getIndex() {
            // Camera gives 0 and Fpv 1, by declaration order.
            return ordinal();
        }
    }

    public static UsbAccessoryService getInstance() {
        return instance;
    }

    public static void registerAoaReceiver(Context context) {
    }

    public static void destroyAll() {
    }

    public void start() {
    }

    public void destroy() {
    }
}
