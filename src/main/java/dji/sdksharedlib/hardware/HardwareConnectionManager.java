package dji.sdksharedlib.hardware;

import dji.midware.component.DJIComponentManager.PlatformType;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.FlightControllerAbstraction;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Follows the connected platform: when a product type connects it registers that product's
 * abstractions in DJISDKCache, publishes the product's connection state, and posts a
 * {@link ConnectionEvent}.
 */
public class HardwareConnectionManager {

    /** Posted on EventBus when a product connects or goes away. */
    public enum ConnectionEvent {
        CONNECTED, DISCONNECTED
    }

    private static final HardwareConnectionManager INSTANCE = new HardwareConnectionManager();

    private PlatformType registeredType;

    public static HardwareConnectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEvent(PlatformType type) {
        boolean connected = type != PlatformType.None;
        if (connected && type != registeredType) {
            DJISDKCache.getInstance().removeAbstractions();
            registerAbstractions(type);
            registeredType = type;
        }
        DJISDKCache.getInstance().updateValue(KeyHelper.getProductKey("Connection"), new DJISDKCacheParamValue(connected));
        EventBus.getDefault().post(connected ? ConnectionEvent.CONNECTED : ConnectionEvent.DISCONNECTED);
    }

    /** The abstractions of the components the platform has, by component and index. */
    private void registerAbstractions(PlatformType type) {
        if (type != PlatformType.OSMO && type != PlatformType.OSMOMobile) {
            DJISDKCache.getInstance().addAbstraction("FlightController", 0, FlightControllerAbstraction.create(type));
        }
    }
}
