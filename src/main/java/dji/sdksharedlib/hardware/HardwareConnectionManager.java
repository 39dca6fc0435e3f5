/*
 * Listens on the default EventBus for the platform type and camera type events. When a new
 * platform type connects, it clears DJISDKCache's abstractions and registers those the platform
 * has: batteries, gimbals, cameras, air links, and flight and remote controllers. It then
 * publishes ModelName and Connection under the Product key and posts a ConnectionEvent. init must
 * be called before any event arrives, since it subscribes this instance and the component manager.
 */
package dji.sdksharedlib.hardware;

import dji.common.product.Model;
import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.CameraComponentType;
import dji.midware.component.DJIComponentManager.GimbalComponentType;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.airlink.AirLinkAbstraction;
import dji.sdksharedlib.hardware.abstractions.battery.BatteryAbstraction;
import dji.sdksharedlib.hardware.abstractions.battery.BatterySelfDischargeAbstraction;
import dji.sdksharedlib.hardware.abstractions.battery.CellConfigBatteryAbstraction;
import dji.sdksharedlib.hardware.abstractions.battery.Inspire2BatteryAbstraction;
import dji.sdksharedlib.hardware.abstractions.battery.SmartBatteryAbstraction;
import dji.sdksharedlib.hardware.abstractions.battery.UnsupportedBatteryAbstraction;
import dji.sdksharedlib.hardware.abstractions.camera.CameraController;
import dji.sdksharedlib.hardware.abstractions.camera.orientation.MavicProCamera;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.FlightControllerAbstraction;
import dji.sdksharedlib.hardware.abstractions.gimbal.DJIGimbalAbstraction;
import dji.sdksharedlib.hardware.abstractions.gimbal.GimbalSettings;
import dji.sdksharedlib.hardware.abstractions.gimbal.RoninGimbalAbstraction;
import dji.sdksharedlib.hardware.abstractions.remotecontroller.RemoteControllerAbstraction;
import dji.sdksharedlib.hardware.abstractions.wifi.WifiController;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.function.Supplier;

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

    /**
     * One manager per class loader, created eagerly.
     */
    private static final HardwareConnectionManager INSTANCE = new HardwareConnectionManager();

    /**
     * The last platform type seen, None included, so the same type connecting again after a None
     * re-registers its abstractions.
     */
    private PlatformType registeredType;

    public static HardwareConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized together with the isRegistered check means repeated init calls subscribe only
     * once; EventBus throws on a second registration of the same subscriber.
     */
    public synchronized void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // The component manager is put on the default bus at the same moment, and only on the
            // first call.
            EventBus.getDefault().register(DJIComponentManager.getInstance());
        }
    }

    @Subscribe
    public void onEvent(PlatformType type) {
        // None means no product is connected.
        boolean connected = type != PlatformType.None;
        if (connected && type != registeredType) {
            // Clears the previous product's abstractions first so none outlive a change of type. A
            // disconnect alone leaves them in the cache until the next connection.
            DJISDKCache.getInstance().removeAbstractions();
            registerAbstractions(type);
        }
        registeredType = type;
        if (connected) {
            // Only a connection writes ModelName, so after a disconnect the last model name stays
            // in the cache.
            DJISDKCache.getInstance().updateValue(KeyHelper.getProductKey("ModelName"), new DJISDKCacheParamValue(modelOf(type)));
        }
        DJISDKCache.getInstance().updateValue(KeyHelper.getProductKey("Connection"), new DJISDKCacheParamValue(connected));
        // Posted after the cache updates, so a subscriber reacting to the event already finds the
        // new Connection and ModelName values. A repeat event of the same connected type skips
        // re-registration but still republishes and posts CONNECTED.
        EventBus.getDefault().post(connected ? ConnectionEvent.CONNECTED : ConnectionEvent.DISCONNECTED);
    }

    /**
     * A camera reported its type: a camera index seen for the first time gets a camera abstraction, and the
     * product updates its components as on a connection.
     */
    @Subscribe
    public void onEvent(CameraComponentType changed) {
        // Checks camera indices 0 to 2. hasAbstraction means each index gets a CameraController
        // only the first time, and a camera already registered at connection, such as
        // FoldingDrone's index 0, is left alone.
        for (int i = 0; i < 3; i++) {
            if (DJIComponentManager.getInstance().getCameraComponentType(i) != CameraComponentType.None
                    && !DJISDKCache.getInstance().hasAbstraction("Camera", i)) {
                DJISDKCache.getInstance().addAbstraction("Camera", i, new CameraController());
            }
        }
        // CONNECTED is posted on every camera event, even when no camera was added.
        EventBus.getDefault().post(ConnectionEvent.CONNECTED);
    }

    /** The model the product reports under "ModelName"; the platforms without a model of their own are unknown. */
    private static Model modelOf(PlatformType type) {
        // Only P4, M210 and M210RTK map to a model. For example, Inspire2 gives UNKNOWN_AIRCRAFT.
        switch (type) {
            case P4:
                return Model.PHANTOM_4;
            case M210:
                return Model.MATRICE_210;
            case M210RTK:
                return Model.MATRICE_210_RTK;
            default:
                return Model.UNKNOWN_AIRCRAFT;
        }
    }

    /** The batteries of an aircraft that flies with several, at each index; battery 0 aggregates them. */
    private static void addBatteries(int count, Supplier<BatteryAbstraction> battery) {
        for (int i = 0; i < count; i++) {
            // The supplier gives each index its own instance, and every instance gets
            // aggregating(count), but only the one at index 0 combines pushes. For M600 this
            // registers indices 0 to 5, and battery 0 aggregates all six.
            DJISDKCache.getInstance().addAbstraction("Battery", i, battery.get().aggregating(count));
        }
    }

    /** The abstractions of the components the platform has, by component and index. */
    private void registerAbstractions(PlatformType type) {
        DJISDKCache cache = DJISDKCache.getInstance();
        // Chooses the battery abstraction per platform; the handheld OSMO types also get their
        // gimbal settings here.
        switch (type) {
            case Inspire2:
                addBatteries(2, Inspire2BatteryAbstraction::new);
                break;
            case OSMO:
            case OSMOMobile:
                cache.addAbstraction("Battery", 0, new UnsupportedBatteryAbstraction());
                cache.addAbstraction("Gimbal", 0, new GimbalSettings());
                break;
            case Inspire:
            case M100:
            case P3s:
            case P3x:
            case P3c:
            case P3w:
                cache.addAbstraction("Battery", 0, new BatterySelfDischargeAbstraction());
                break;
            case M600:
            case M600Pro:
                addBatteries(6, CellConfigBatteryAbstraction::new);
                break;
            case M200:
            case M210:
            case M210RTK:
                addBatteries(2, SmartBatteryAbstraction::new);
                break;
            case Unknown:
                cache.addAbstraction("Battery", 0, new CellConfigBatteryAbstraction());
                break;
            default:
                // Any other platform, P4 or FoldingDrone for example, gets a single smart battery
                // at index 0.
                cache.addAbstraction("Battery", 0, new SmartBatteryAbstraction());
        }
        // A Ronin gimbal is checked for whatever the platform type, and it takes Gimbal index 0.
        if (DJIComponentManager.getInstance().getGimbalComponentType() == GimbalComponentType.Ronin) {
            cache.addAbstraction("Gimbal", 0, new RoninGimbalAbstraction());
        } else if (type != PlatformType.OSMO && type != PlatformType.OSMOMobile) {
            // the aircraft's gimbals, two on the M210s
            for (int i = 0; i < (type == PlatformType.M210 || type == PlatformType.M210RTK ? 2 : 1); i++) {
                cache.addAbstraction("Gimbal", i, new DJIGimbalAbstraction());
            }
        }
        if (type == PlatformType.FoldingDrone) {
            // FoldingDrone's camera is registered up front at index 0 instead of waiting for a
            // camera type event.
            cache.addAbstraction("Camera", 0, new MavicProCamera());
        }
        if (type == PlatformType.FoldingDrone || type == PlatformType.Spark || type == PlatformType.OSMO) {
            // Only FoldingDrone, Spark and OSMO get the WiFiLink sub-component under AirLink 0;
            // OSMOMobile does not.
            cache.addAbstraction("AirLink", 0, "WiFiLink", 0, new WifiController());
        }
        // Every platform gets the AirLink abstraction, which handles the country code.
        cache.addAbstraction("AirLink", 0, new AirLinkAbstraction());
        // The handheld OSMO types get no flight controller or remote controller abstraction.
        if (type != PlatformType.OSMO && type != PlatformType.OSMOMobile) {
            cache.addAbstraction("FlightController", 0, FlightControllerAbstraction.create(type));
            cache.addAbstraction("RemoteController", 0, RemoteControllerAbstraction.create(type));
        }
    }
}
