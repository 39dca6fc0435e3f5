/*
 * Turns the product type the link reports into a platform, keeps the current and last platform and
 * each camera's type, and posts every change on EventBus. A ProductType event is mapped in onEvent
 * and passed to setPlatformType. setPlatformType drops repeats, resets the camera slots, and posts
 * the new PlatformType followed by its RcComponentType. Camera state pushes are read only while
 * some platform is set.
 */
package dji.midware.component;

import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;

/**
 * Knows what is connected: the product's platform and its camera, gimbal and remote-controller
 * types. A change of platform is posted on EventBus, which leads the shared library to register
 * the product's abstractions and the SDK manager to build the product.
 */
public class DJIComponentManager {

    public enum PlatformType {
        None, Unknown, Inspire, M100, M600, M600Pro, OSMO, OSMOMobile, P3s, P3x, P3c, P3w, P4, P4P, P4A,
        FoldingDrone, Spark, Inspire2, M200, M210, M210RTK
    }

    public enum CameraComponentType {
        None, X3, X5, X5R, Z3, TAU336, TAU640, GD600
    }

    public enum GimbalComponentType {
        None, Ronin
    }

    public enum RcComponentType {
        None, Inspire, LB2, P3P4, P3w, P4P, P4A, P3c, FoldingDrone, Spark, Inspire2
    }

    private static final DJIComponentManager INSTANCE = new DJIComponentManager();

    private volatile PlatformType platformType = PlatformType.None;
    /**
     * Never set back to None once a product has connected, so it survives a disconnection.
     */
    private volatile PlatformType lastPlatformType = PlatformType.None;
    /** The type each camera of the product reports, by camera index. */
    private final CameraComponentType[] cameraTypes = {CameraComponentType.None, CameraComponentType.None,
            CameraComponentType.None};

    public static DJIComponentManager getInstance() {
        return INSTANCE;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    /** The last platform that was connected, or None. */
    public PlatformType getLastPlatformType() {
        return lastPlatformType;
    }

    public CameraComponentType getCameraComponentType(int index) {
        // Only indexes 0 to 2 are valid; any other index returns None rather than throwing.
        return index >= 0 && index < cameraTypes.length ? cameraTypes[index] : CameraComponentType.None;
    }

    /** The cameras' state push names each camera's type; a change is posted as the type of the camera that changed. */
    @Subscribe
    public void onEvent(DataCameraGetPushStateInfo push) {
        // Pushes are ignored until a platform is known, so a camera seen before that is posted
        // only on the first push afterwards.
        if (platformType == PlatformType.None) {
            return;
        }
        for (int i = 0; i < cameraTypes.length; i++) {
            DataCameraGetPushStateInfo.CameraType reported = push.getCameraType(i);
            // OTHER counts as no camera. Every other reported name must match a
            // CameraComponentType constant, or valueOf throws IllegalArgumentException; a reported
            // X5R, for example, gives X5R.
            CameraComponentType type = reported == DataCameraGetPushStateInfo.CameraType.OTHER
                    ? CameraComponentType.None : CameraComponentType.valueOf(reported.name());
            // Only changed slots are posted, so a steady push stream gives one event per camera.
            // The event carries the type but not the index, and a removed camera is posted as
            // None.
            if (type != cameraTypes[i]) {
                cameraTypes[i] = type;
                EventBus.getDefault().post(type);
            }
        }
    }

    /** Ronin when the product on the link is a Ronin (its platform is unknown). */
    public GimbalComponentType getGimbalComponentType() {
        // Reads the product manager directly rather than platformType, so the answer holds even
        // while the platform is Unknown.
        return DJIProductManager.getInstance().getProductType() == ProductType.Ronin ? GimbalComponentType.Ronin
                : GimbalComponentType.None;
    }

    /** The remote controller that comes with the platform. */
    public RcComponentType getRcComponentType() {
        // For example, P3x gives P3P4 and M600Pro gives LB2. Platforms not in the switch, such as
        // OSMO, M200 or Unknown, give None.
        switch (platformType) {
            case P3s:
            case P3x:
            case P4:
                return RcComponentType.P3P4;
            case M100:
            case M600:
            case M600Pro:
                return RcComponentType.LB2;
            case Inspire:
            case P3w:
            case P3c:
            case P4P:
            case P4A:
            case FoldingDrone:
            case Spark:
            case Inspire2:
                // These platforms share their name with an RcComponentType constant, so Spark maps
                // to Spark. Adding a case here needs a constant of the same name.
                return RcComponentType.valueOf(platformType.name());
            default:
                return RcComponentType.None;
        }
    }

    /** The product on the link changed (DJIProductManager): its platform becomes the current one. */
    @Subscribe
    public void onEvent(ProductType type) {
        // Several product names fold into one platform: KumquatX and KumquatS both become
        // FoldingDrone, and Orange2 and Inspire2 both become Inspire2.
        switch (type) {
            case None:
                setPlatformType(PlatformType.None);
                break;
            case KumquatX:
            case KumquatS:
                setPlatformType(PlatformType.FoldingDrone);
                break;
            case Mammoth:
                setPlatformType(PlatformType.Spark);
                break;
            case Tomato:
                setPlatformType(PlatformType.P4);
                break;
            case Pomato:
                setPlatformType(PlatformType.P4P);
                break;
            case Potato:
                setPlatformType(PlatformType.P4A);
                break;
            case Orange2:
            case Inspire2:
                setPlatformType(PlatformType.Inspire2);
                break;
            case M200:
            case M210:
            case M210RTK:
            case OSMO:
                setPlatformType(PlatformType.valueOf(type.name()));
                break;
            default:
                // Any product not listed, Ronin included, counts as a connected platform of type
                // Unknown. It is still posted and recorded as the last platform.
                setPlatformType(PlatformType.Unknown);
        }
    }

    /** The link reports the platform now connected (None when the product went away). */
    public void setPlatformType(PlatformType type) {
        // Repeats are dropped, so a product reported twice neither resets the cameras nor posts
        // again; null is ignored.
        if (type == null || type == platformType) {
            return;
        }
        platformType = type;
        // A new platform starts with no known cameras, so the next state push posts each camera
        // again.
        Arrays.fill(cameraTypes, CameraComponentType.None);
        if (type != PlatformType.None) {
            lastPlatformType = type;
        }
        // The platform is posted before its remote-controller type, so subscribers see it first.
        // None is posted too and serves as the disconnection signal.
        EventBus.getDefault().post(type);
        EventBus.getDefault().post(getRcComponentType());
    }
}
