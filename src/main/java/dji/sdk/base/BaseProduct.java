/*
 * Keeps the set of component objects for the connected product and rebuilds it each time the SDK
 * manager object is posted on the default EventBus. Each update pass reads platform, camera,
 * gimbal, remote-controller and drone types from the component manager and maps them to a
 * component class. It then hands that class to checkComponent, which creates, replaces or
 * re-checks the entry in componentMap and, for batteries, gimbals and cameras, the matching list
 * in componentGroupMap. The constructor runs the first pass with notifications suppressed; later
 * passes report connectivity and component changes to the registered listener through
 * ProductEventDispatcher. Each pass also sets static connectivity flags in ConnectivityUtil, while
 * a fixed list of diagnostics handlers feeds one shared callback.
 */
package dji.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.internal.airlink.LegacyAirLinkAdapter;
import dji.internal.airlink.OcuSyncAirLinkAdapter;
import dji.internal.airlink.WifiSwitchAirLinkAdapter;
import dji.internal.analytics.listener.ProductLifecycleListener;
import dji.internal.dispatch.ProductEventDispatcher;
import dji.internal.camera.GenericCameraComponent;
import dji.internal.diagnostics.CameraDiagnosticsHandler;
import dji.internal.diagnostics.CentralBoardDiagnosticsHandler;
import dji.internal.diagnostics.DiagnosisUpdateListener;
import dji.internal.diagnostics.DiagnosticsBaseHandler;
import dji.internal.diagnostics.DiagnosticsManager;
import dji.internal.diagnostics.FlightControllerDiagnosticsHandler;
import dji.internal.diagnostics.GimbalDiagnosticsHandler;
import dji.internal.diagnostics.VideoDecoderDiagnosticsHandler;
import dji.internal.util.ConnectivityUtil;
import dji.log.DJILog;
import dji.logic.manager.DJIUSBWifiSwitchManager;
import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.CameraComponentType;
import dji.midware.component.DJIComponentManager.GimbalComponentType;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.midware.component.DJIComponentManager.RcComponentType;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.data.model.P3.DataOsdGetPushCommon.DroneType;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.OcuSyncLink;
import dji.sdk.airlink.WiFiLink;
import dji.sdk.battery.A2Battery;
import dji.sdk.battery.A3Battery;
import dji.sdk.battery.Battery;
import dji.sdk.battery.FoldingDroneBattery;
import dji.sdk.battery.InspireBattery;
import dji.sdk.battery.M600Battery;
import dji.sdk.battery.MultiBatteryDrone;
import dji.sdk.battery.OsmoBattery;
import dji.sdk.battery.P3P4Battery;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.A3FlightController;
import dji.sdk.flightcontroller.InspireFlightController;
import dji.sdk.flightcontroller.InspireTwoFlightController;
import dji.sdk.flightcontroller.M600FlightController;
import dji.sdk.flightcontroller.P4FlightController;
import dji.sdk.flightcontroller.UnknownDroneFlightController;
import dji.sdk.gimbal.FoldingDroneGimbal;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.gimbal.InspireGimbal;
import dji.sdk.gimbal.InspireTwoGimbal;
import dji.sdk.gimbal.M210Gimbal;
import dji.sdk.gimbal.OsmoGimbal;
import dji.sdk.gimbal.P3Gimbal;
import dji.sdk.gimbal.P4Gimbal;
import dji.sdk.gimbal.RoninGimbal;
import dji.sdk.handheldcontroller.OSMOHandheldController;
import dji.sdk.handheldcontroller.OSMOMobileHandheldController;
import dji.sdk.mobilerc.MobileRemoteController;
import dji.sdk.remotecontroller.FoldingDroneRemoteController;
import dji.sdk.remotecontroller.InspireRemoteController;
import dji.sdk.remotecontroller.InspireTwoRemoteController;
import dji.sdk.remotecontroller.P3cRemoteController;
import dji.sdk.remotecontroller.P4RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.extension.SharedPropertyAccessor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseProduct {
    private static final String TAG = "BaseProduct";
    /**
     * Receives connectivity and component-change notifications. Every notification site checks it
     * for null, so with no listener set, passes still update components but report nothing.
     */
    private BaseProduct.BaseProductListener productListener;
    /**
     * Last connection state seen by checkoutConnectStatus. It is compared with a fresh read to
     * decide whether a change is reported.
     */
    private boolean isConnected;
    /**
     * Holds one primary component per key. For battery, gimbal and camera keys, the entry is the
     * first element of the matching group list. AIR_LINK may map to null.
     */
    protected Map<BaseProduct.ComponentKey, BaseComponent> componentMap;
    /**
     * Lists of every instance for the battery, gimbal and camera keys. checkComponent replaces a
     * list as a whole after destroying its previous members.
     */
    protected HashMap<BaseProduct.ComponentGroupKey, List<BaseComponent>> componentGroupMap;
    /**
     * Typed copies of the group lists, built lazily by the getters. checkComponent resets the
     * matching one to null so the next getter call rebuilds it from the new group.
     */
    private List<Battery> batteries = null;
    private List<Gimbal> gimbals = null;
    private List<Camera> cameras = null;
    /**
     * Filled once in the constructor. Every handler shares one listener that re-collects from the
     * whole list.
     */
    private List<DiagnosticsBaseHandler> diagnosticsHandlers;
    /**
     * Read by the shared diagnosis listener at each update, so a callback set after construction
     * is still used.
     */
    private DJIDiagnostics.DiagnosticsInformationCallback diagnosticsInformationCallback;

    /**
     * A non-null callback triggers one immediate collection, so the caller gets the current state
     * without waiting for a handler update. A null callback is stored without collecting.
     */
    public void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback) {
        this.diagnosticsInformationCallback = callback;
        if(callback != null) {
            DiagnosticsManager.getInstance().collectDiagnostics(this.diagnosticsHandlers, this.diagnosticsInformationCallback);
        }

    }

    /**
     * Builds the maps, subscribes to the default EventBus, runs the first component pass with
     * notifications suppressed, then builds the diagnostics handler list.
     */
    public BaseProduct() {
        this.componentMap = new HashMap();
        this.componentGroupMap = new HashMap();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // false means connection state is only cached and no component-change notification is
        // sent; productListener can only be set after construction anyway.
        this.updateComponent(false);
        this.diagnosticsHandlers = new ArrayList();
        // A single listener instance serves all handlers. It reads both fields when it fires, not
        // when it is created.
        DiagnosisUpdateListener listener = new DiagnosisUpdateListener() {
            public void onDiagnosisUpdate() {
                DiagnosticsManager.getInstance().collectDiagnostics(BaseProduct.this.diagnosticsHandlers, BaseProduct.this.diagnosticsInformationCallback);
            }
        };
        this.diagnosticsHandlers.add(new CentralBoardDiagnosticsHandler(listener));
        this.diagnosticsHandlers.add(new CameraDiagnosticsHandler(listener));
        // The platform is read once here; the handler list is not rebuilt by later update passes
        // even if the platform changes.
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        // These two platforms also get a camera handler and a gimbal handler at index 1.
        if(platformType.equals(PlatformType.M210) || platformType.equals(PlatformType.M210RTK)) {
            this.diagnosticsHandlers.add(new CameraDiagnosticsHandler(listener, 1));
            this.diagnosticsHandlers.add(new GimbalDiagnosticsHandler(listener, 1));
        }

        this.diagnosticsHandlers.add(new FlightControllerDiagnosticsHandler(listener));
        this.diagnosticsHandlers.add(new VideoDecoderDiagnosticsHandler(listener));
        this.diagnosticsHandlers.add(new GimbalDiagnosticsHandler(listener));
    }

    public void setBaseProductListener(BaseProduct.BaseProductListener listener) {
        this.productListener = listener;
    }

    /**
     * Read from the shared property store under "ModelName"; the cast passes null through.
     */
    public Model getModel() {
        return (Model)SharedPropertyAccessor.getValue("ModelName");
    }

    /**
     * Reads the shared "Connection" property on every call and treats null as disconnected. Each
     * call also reports the result to ProductLifecycleListener, so checkoutConnectStatus reports
     * it up to twice per pass.
     */
    public boolean isConnected() {
        Boolean isConnected = (Boolean)SharedPropertyAccessor.getValue("Connection");
        boolean connected = false;
        if(isConnected != null) {
            connected = isConnected.booleanValue();
        }

        ProductLifecycleListener.getInstance().refreshProductConnectionStatus(connected);
        return connected;
    }

    public abstract void setName(@NonNull String name, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getName(CommonCallbacks.CompletionCallbackWith<String> callback);

    public String getFirmwarePackageVersion() {
        return (String)SharedPropertyAccessor.getValue("FirmwarePackageVersion");
    }

    /**
     * Returns only the primary camera. With a two-camera group, this is the instance with index 0.
     */
    public Camera getCamera() {
        return (Camera)this.componentMap.get(ComponentKey.CAMERA);
    }

    /**
     * The list is built lazily on the first call after a camera group exists, and is then cached
     * until checkComponent rebuilds the group. Returns null while no group exists.
     */
    public synchronized List<Camera> getCameras() {
        DJILog.e(TAG, "getCameraGroup");
        if(this.cameras == null) {
            List cameraGroup = this.componentGroupMap.get(ComponentGroupKey.CameraGroup);
            if(cameraGroup != null) {
                this.cameras = new ArrayList();

                for(int i = 0; i < cameraGroup.size(); ++i) {
                    this.cameras.add((Camera)cameraGroup.get(i));
                }

                DJILog.e(TAG, "get camera group size : " + this.cameras.size());
            }
        }

        return this.cameras;
    }

    /**
     * Primary battery only. On multi-battery platforms this is the group element with index 0; use
     * getBatteries for all of them.
     */
    public Battery getBattery() {
        return (Battery)this.componentMap.get(ComponentKey.BATTERY);
    }

    /**
     * Same lazy caching as getCameras(): null until a battery group exists, refreshed after a
     * rebuild.
     */
    public synchronized List<Battery> getBatteries() {
        if(this.batteries == null) {
            List batteryGroup = this.componentGroupMap.get(ComponentGroupKey.BatteryGroup);
            if(batteryGroup != null) {
                this.batteries = new ArrayList();

                for(int i = 0; i < batteryGroup.size(); ++i) {
                    this.batteries.add((Battery)batteryGroup.get(i));
                }
            }
        }

        return this.batteries;
    }

    /**
     * Same lazy caching as getCameras(): null until a gimbal group exists, refreshed after a
     * rebuild.
     */
    public synchronized List<Gimbal> getGimbals() {
        DJILog.e(TAG, "getGimbalGroup");
        if(this.gimbals == null) {
            List gimbalGroup = this.componentGroupMap.get(ComponentGroupKey.GimbalGroup);
            if(gimbalGroup != null) {
                this.gimbals = new ArrayList();

                for(int i = 0; i < gimbalGroup.size(); ++i) {
                    this.gimbals.add((Gimbal)gimbalGroup.get(i));
                }

                DJILog.e(TAG, "get gimbal group size : " + this.gimbals.size());
            }
        }

        return this.gimbals;
    }

    /**
     * Primary gimbal only. With an M210Gimbal group this is the instance with index 0.
     */
    public Gimbal getGimbal() {
        return (Gimbal)this.componentMap.get(ComponentKey.GIMBAL);
    }

    /**
     * A fresh AirLink is created on every update pass, so a reference held by a caller can stop
     * matching the stored one.
     */
    public AirLink getAirLink() {
        return (AirLink)this.componentMap.get(ComponentKey.AIR_LINK);
    }

    /**
     * Only detaches from the event bus, which stops further update passes. Components and
     * diagnostics handlers are not destroyed here.
     */
    public void destroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Runs every component check in this fixed order, passing the same flag to each. true comes
     * from the event-driven path and enables notifications; false comes from the constructor.
     */
    private void updateComponent(boolean postEvent) {
        this.checkoutConnectStatus(postEvent);
        this.updateCamera(postEvent);
        this.updateGimbal(postEvent);
        this.updateFlightController(postEvent);
        this.updateBattery(postEvent);
        this.updateHandHeld(postEvent);
        this.updateAirLink(postEvent);
        this.updateRemoteController(postEvent);
        this.updateMobileRemoteController(postEvent);
    }

    /**
     * When postEvent is false the state is just cached. Otherwise a notification goes out only on
     * a change: for example, cached false and a fresh read of true sets the cache to true and
     * posts true to the listener.
     */
    private void checkoutConnectStatus(boolean postEvent) {
        if(!postEvent) {
            this.isConnected = this.isConnected();
        } else if(this.isConnected != this.isConnected()) {
            this.isConnected = this.isConnected();
            if(this.productListener != null) {
                ProductEventDispatcher.post(new Runnable() {
                    public void run() {
                        // The runnable reads the field when it runs, not the value at posting
                        // time.
                        BaseProduct.this.productListener.onConnectivityChange(BaseProduct.this.isConnected);
                    }
                });
            }
        }

    }

    /**
     * For platforms other than M210 and M210RTK, a camera exists when slot 0 reports one, except
     * on OSMOMobile, which never gets one here. For M210 types, two reporting slots request a
     * two-camera group. Only slot 0 gives a single camera at index 0, and only slot 1 gives a
     * single camera at index 1.
     */
    private void updateCamera(boolean postEvent) {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        CameraComponentType cameraType = DJIComponentManager.getInstance().getCameraComponentType(0);
        Class<?> cameraClass = null;
        if(!platformType.equals(PlatformType.M210RTK) && !platformType.equals(PlatformType.M210)) {
            if(cameraType != CameraComponentType.None && platformType != PlatformType.OSMOMobile) {
                cameraClass = GenericCameraComponent.class;
            }

            // With cameraClass null, checkComponent keeps any existing camera and only asks it to
            // re-check its connection.
            this.checkComponent(ComponentKey.CAMERA, cameraClass, postEvent);
        } else {
            CameraComponentType cameraType1 = DJIComponentManager.getInstance().getCameraComponentType(1);
            if(cameraType != CameraComponentType.None && cameraType1 != CameraComponentType.None) {
                cameraClass = GenericCameraComponent.class;
                this.checkComponent(ComponentKey.CAMERA, cameraClass, postEvent, true, false);
            } else if(cameraType != CameraComponentType.None) {
                cameraClass = GenericCameraComponent.class;
                this.checkComponent(ComponentKey.CAMERA, cameraClass, postEvent);
            } else if(cameraType1 != CameraComponentType.None) {
                cameraClass = GenericCameraComponent.class;
                this.checkComponent(ComponentKey.CAMERA, cameraClass, postEvent, false, true);
            }
        }

        // On M210 types where neither slot reports a camera, no checkComponent call is made; the
        // flag goes false while the old camera entries stay in both maps.
        ConnectivityUtil.isCameraConnected = cameraClass != null;
    }

    /**
     * Single-instance form: no two-camera group and slot 0 for a lone camera.
     */
    private void checkComponent(BaseProduct.ComponentKey componentKey, Class<?> targetCls, boolean isSdkDisConnect) {
        this.checkComponent(componentKey, targetCls, isSdkDisConnect, false, false);
    }

    /**
     * The third flag is the update pass's notify flag. isM200rtk requests a two-camera group, and
     * cameraIndex puts a lone camera on slot 1. For non-camera keys, a rebuild happens when there
     * is no entry or its class differs from targetCls. When nothing is rebuilt, the existing entry
     * only re-checks its connection.
     */
    private void checkComponent(BaseProduct.ComponentKey componentKey, Class<?> targetCls, boolean isSdkDisConnect, boolean isM200rtk, boolean cameraIndex) {
        boolean needNew = false;
        BaseComponent component = this.componentMap.get(componentKey);
        if(targetCls != null) {
            // Cameras are recreated only when the size of the existing camera group no longer fits the setup
            if(componentKey.equals(ComponentKey.CAMERA)) {
                // Camera decisions: group of 2 plus a two-camera request keeps it, while a group
                // of 2 with a single-camera request rebuilds. A group of 1 with a two-camera
                // request rebuilds, and a group of 1 with a single-camera request keeps it but may
                // move its index. No group at all rebuilds.
                if(this.componentGroupMap.get(ComponentGroupKey.CameraGroup) != null && this.componentGroupMap.get(ComponentGroupKey.CameraGroup).size() == 2) {
                    if(isM200rtk) {
                        needNew = false;
                    } else {
                        needNew = true;
                    }
                } else if(this.componentGroupMap.get(ComponentGroupKey.CameraGroup) != null && this.componentGroupMap.get(ComponentGroupKey.CameraGroup).size() == 1) {
                    if(isM200rtk) {
                        needNew = true;
                    } else {
                        needNew = false;
                        if(cameraIndex) {
                            // The single existing camera is kept; only its index is moved to match
                            // the slot that now reports a camera.
                            component.setComponentIndex(1);
                        } else {
                            component.setComponentIndex(0);
                        }
                    }
                } else {
                    needNew = true;
                }
            } else if(component == null || component.getClass() != targetCls) {
                // The class must match exactly, so an instance of a subclass of targetCls is still
                // replaced.
                needNew = true;
            }
        }

        DJILog.e(TAG, componentKey.toString() + " needCreateNew: " + needNew);
        // needNew is set only when targetCls is non-null, so the newInstance calls below never
        // receive null.
        if(needNew) {
            ArrayList components = new ArrayList();
            BaseComponent newComponent;

            try {
                // Requires an accessible no-arg constructor. In the multi-instance branches this
                // first object only serves the instanceof checks and is replaced by the group's
                // element 0.
                newComponent = (BaseComponent)targetCls.newInstance();
                int index;
                if(componentKey.equals(ComponentKey.BATTERY)) {
                    if(newComponent instanceof MultiBatteryDrone) {
                        // Example: Inspire2 maps to MultiBatteryDrone, which yields two batteries
                        // with indices 0 and 1; the one with index 0 becomes the primary entry.
                        for(index = 0; index < 2; ++index) {
                            BaseComponent instance = (BaseComponent)targetCls.newInstance();
                            instance.setComponentIndex(index);
                            components.add(instance);
                        }

                        newComponent = (BaseComponent)components.get(0);
                    } else if(newComponent instanceof M600Battery && !(newComponent instanceof FoldingDroneBattery)) {
                        for(index = 0; index < 6; ++index) {
                            BaseComponent instance = (BaseComponent)targetCls.newInstance();
                            instance.setComponentIndex(index);
                            components.add(instance);
                        }

                        newComponent = (BaseComponent)components.get(0);
                    } else {
                        components.add(newComponent);
                    }
                } else if(componentKey.equals(ComponentKey.GIMBAL)) {
                    if(newComponent instanceof M210Gimbal) {
                        // An M210Gimbal yields two gimbals, indexed 0 and 1, matching the two
                        // camera slots.
                        for(index = 0; index < 2; ++index) {
                            BaseComponent instance = (BaseComponent)targetCls.newInstance();
                            instance.setComponentIndex(index);
                            components.add(instance);
                            DJILog.e(TAG, "checkComponent M200 gimbal class add " + instance.getClass().getName());
                        }

                        newComponent = (BaseComponent)components.get(0);
                    } else {
                        components.add(newComponent);
                    }
                } else if(componentKey.equals(ComponentKey.CAMERA)) {
                    if(isM200rtk) {
                        // A two-camera request yields instances indexed 0 and 1, the first
                        // becoming the primary camera.
                        for(index = 0; index < 2; ++index) {
                            BaseComponent instance = (BaseComponent)targetCls.newInstance();
                            instance.setComponentIndex(index);
                            components.add(instance);
                            DJILog.e(TAG, "checkComponent M200 camera class add " + instance.getClass().getName());
                        }

                        newComponent = (BaseComponent)components.get(0);
                    } else {
                        if(cameraIndex) {
                            // A lone camera reported only by slot 1 is created with index 1.
                            newComponent.setComponentIndex(1);
                        }
                        components.add(newComponent);
                    }
                }
            } catch (Exception e) {
                // Any construction failure returns before either map, the caches or the listener
                // are touched, so the previous components stay in place.
                DJILog.e(TAG, componentKey.toString() + DJILog.exceptionToString(e));
                return;
            }

            DJILog.d(TAG, "put component: " + newComponent.getClass().getName(), true, true);
            // For keys without a group, the previous entry is still referenced by component and is
            // destroyed below.
            this.componentMap.put(componentKey, newComponent);
            if(componentKey.equals(ComponentKey.BATTERY)) {
                // Old group members are destroyed before the list is replaced. The previous
                // primary entry was a member of that list, so it is destroyed as well. Clearing
                // the cache makes getBatteries rebuild.
                this.destroyComponent(ComponentGroupKey.BatteryGroup);
                this.componentGroupMap.put(ComponentGroupKey.BatteryGroup, components);
                this.batteries = null;
            } else if(componentKey.equals(ComponentKey.GIMBAL)) {
                this.destroyComponent(ComponentGroupKey.GimbalGroup);
                this.componentGroupMap.put(ComponentGroupKey.GimbalGroup, components);
                this.gimbals = null;
            } else if(componentKey.equals(ComponentKey.CAMERA)) {
                this.destroyComponent(ComponentGroupKey.CameraGroup);
                this.componentGroupMap.put(ComponentGroupKey.CameraGroup, components);
                this.cameras = null;
            } else if(component != null) {
                component.destroy();
            }

            // Notifies only on event-driven passes. The old component may be null when the key had
            // no entry before.
            if(isSdkDisConnect && this.productListener != null) {
                ProductEventDispatcher.notifyComponentChange(this.productListener, componentKey, component, newComponent);
            }
        } else if(component != null) {
            // No rebuild, which includes a null targetCls, so a component whose type is no longer
            // reported stays in the map and only re-checks its connection.
            component.checkConnection();
        }

    }

    /**
     * Destroys each member of one group list and does nothing when the group is absent. The list
     * itself stays in the map until the caller replaces it.
     */
    private void destroyComponent(BaseProduct.ComponentGroupKey componentKey) {
        List list = this.componentGroupMap.get(componentKey);
        if(list != null) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                BaseComponent component = (BaseComponent)iterator.next();
                component.destroy();
            }
        }

    }

    /**
     * A Ronin gimbal type takes precedence over the platform mapping below.
     */
    private void updateGimbal(boolean isSdkDisConnect) {
        GimbalComponentType gimbalType = DJIComponentManager.getInstance().getGimbalComponentType();
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        Class<?> gimbalClass = null;
        switch(gimbalType) {
            case Ronin:
                gimbalClass = RoninGimbal.class;
                break;
            default:
                gimbalClass = null;
        }

        if(gimbalClass == null) {
            switch(platformType) {
                case Inspire:
                case M100:
                case M600:
                case M600Pro:
                    gimbalClass = InspireGimbal.class;
                    break;
                case OSMO:
                case OSMOMobile:
                    gimbalClass = OsmoGimbal.class;
                    break;
                case P3s:
                case P3x:
                case P3c:
                case P3w:
                    gimbalClass = P3Gimbal.class;
                    break;
                case P4:
                case P4P:
                case P4A:
                    gimbalClass = P4Gimbal.class;
                    break;
                case FoldingDrone:
                case Spark:
                    gimbalClass = FoldingDroneGimbal.class;
                    break;
                case Unknown:
                    // On an unknown platform the gimbal is inferred from the slot-0 camera type;
                    // unlisted camera types leave no gimbal.
                    CameraComponentType cameraType = DJIComponentManager.getInstance().getCameraComponentType(0);
                    switch(cameraType) {
                        case X3:
                        case X5:
                        case X5R:
                        case Z3:
                        case TAU336:
                        case TAU640:
                        case GD600:
                            gimbalClass = InspireGimbal.class;
                            break;
                        default:
                            gimbalClass = null;
                    }
                    break;
                case Inspire2:
                case M200:
                    gimbalClass = InspireTwoGimbal.class;
                    break;
                case M210:
                case M210RTK:
                    gimbalClass = M210Gimbal.class;
                    break;
                default:
                    break;
            }
        }

        ConnectivityUtil.isGimbalConnected = gimbalClass != null;
        // A null class here leaves any existing gimbal in place, as checkComponent only re-checks
        // it.
        this.checkComponent(ComponentKey.GIMBAL, gimbalClass, isSdkDisConnect);
    }

    /**
     * Only OSMO and OSMOMobile get a handheld controller; every other platform passes null, which
     * keeps any existing one.
     */
    private void updateHandHeld(boolean postEvent) {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        Class<?> handheldClass = null;
        switch(platformType) {
            case OSMO:
                handheldClass = OSMOHandheldController.class;
                break;
            case OSMOMobile:
                handheldClass = OSMOMobileHandheldController.class;
                break;
            default:
                handheldClass = null;
        }

        ConnectivityUtil.isHandHeldConnected = handheldClass != null;
        this.checkComponent(ComponentKey.HAND_HELD_CONTROLLER, handheldClass, postEvent);
    }

    /**
     * Bypasses checkComponent. A new AirLink is built on every pass and stored unconditionally,
     * including null, and the old link is not destroyed. Because old and new are always distinct
     * objects, every event-driven pass with a listener sends a component-change notification for
     * AIR_LINK.
     */
    private void updateAirLink(boolean isSdkDisConnect) {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        AirLink airLink = null;
        switch(platformType) {
            case Inspire:
            case M100:
            case P3s:
            case P3x:
            case P4:
                airLink = new AirLink(null, new LegacyAirLinkAdapter());
                break;
            case M600:
            case M600Pro:
            case P4P:
            case P4A:
            case Unknown:
            case Inspire2:
                airLink = new AirLink(null, new OcuSyncAirLinkAdapter());
                break;
            case OSMO:
                airLink = new AirLink(new WiFiLink(), null);
                break;
            case P3c:
                airLink = new AirLink(new WiFiLink(), null);
                break;
            case P3w:
                airLink = new AirLink(new WiFiLink(), null);
                break;
            case FoldingDrone:
            case Spark:
                // For FoldingDrone and Spark, the choice depends on the USB WiFi switch state at
                // the moment of the pass. A later change takes effect only on the next pass.
                if(DJIUSBWifiSwitchManager.getInstance().isWifiConnected()) {
                    airLink = new AirLink(new WifiSwitchAirLinkAdapter(), null);
                } else {
                    airLink = new AirLink(null, new OcuSyncLink());
                }
                break;
            case M200:
            case M210:
            case M210RTK:
                airLink = new AirLink(null, new OcuSyncAirLinkAdapter());
                break;
            default:
                airLink = null;
        }

        ConnectivityUtil.isAirlinkConnected = airLink != null;
        BaseComponent oldLink = this.componentMap.get(ComponentKey.AIR_LINK);
        this.componentMap.put(ComponentKey.AIR_LINK, airLink);
        if(isSdkDisConnect && this.productListener != null) {
            ProductEventDispatcher.notifyComponentChange(this.productListener, ComponentKey.AIR_LINK, oldLink, airLink);
        }

    }

    /**
     * Chosen from the remote-controller component type, not the platform; unlisted types pass null
     * and keep any existing controller.
     */
    private void updateRemoteController(boolean postEvent) {
        RcComponentType rcType = DJIComponentManager.getInstance().getRcComponentType();
        Class<?> remoteController = null;
        switch(rcType) {
            case Inspire:
            case LB2:
                remoteController = InspireRemoteController.class;
                break;
            case P3P4:
            case P3w:
            case P4P:
            case P4A:
                remoteController = P4RemoteController.class;
                break;
            case P3c:
                remoteController = P3cRemoteController.class;
                break;
            case FoldingDrone:
            case Spark:
                remoteController = FoldingDroneRemoteController.class;
                break;
            case Inspire2:
                remoteController = InspireTwoRemoteController.class;
                break;
            default:
                remoteController = null;
        }

        ConnectivityUtil.isRemoteControllerConnected = remoteController != null;
        this.checkComponent(ComponentKey.REMOTE_CONTROLLER, remoteController, postEvent);
    }

    /**
     * droneType is read for every platform but only decides the class on an unknown platform.
     */
    private void updateFlightController(boolean postEvent) {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        DroneType droneType = DataOsdGetPushCommon.getInstance().getDroneType();
        Class<?> flightController;
        switch(platformType) {
            case Inspire:
            case M100:
            case P3s:
            case P3x:
            case P3c:
            case P3w:
                flightController = InspireFlightController.class;
                break;
            case M600:
            case M600Pro:
                flightController = M600FlightController.class;
                break;
            case P4:
                flightController = P4FlightController.class;
                break;
            case P4P:
            case P4A:
            case FoldingDrone:
            case Spark:
            case Inspire2:
            case M200:
            case M210:
            case M210RTK:
                flightController = InspireTwoFlightController.class;
                break;
            case Unknown:
                // A3 and N3 drone types get A3FlightController; every other drone type on an
                // unknown platform gets UnknownDroneFlightController.
                if(droneType != DroneType.A3 && droneType != DroneType.N3) {
                    flightController = UnknownDroneFlightController.class;
                } else {
                    flightController = A3FlightController.class;
                }
                break;
            case None:
                flightController = null;
                break;
            default:
                flightController = null;
                break;
        }

        ConnectivityUtil.isFlightControllerConnected = flightController != null;
        this.checkComponent(ComponentKey.FLIGHT_CONTROLLER, flightController, postEvent);
    }

    /**
     * On an unknown platform, A3 or N3 selects A3Battery and A2 selects A2Battery; any other drone
     * type leaves battery null. MultiBatteryDrone platforms receive a two-battery group in
     * checkComponent.
     */
    private void updateBattery(boolean postEvent) {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        DroneType droneType = DataOsdGetPushCommon.getInstance().getDroneType();
        Class<?> battery = null;
        switch(platformType) {
            case Inspire:
            case M100:
                battery = InspireBattery.class;
                break;
            case M600:
            case M600Pro:
                battery = M600Battery.class;
                break;
            case OSMO:
            case OSMOMobile:
                battery = OsmoBattery.class;
                break;
            case P3s:
            case P3x:
            case P3c:
            case P3w:
            case P4:
            case P4P:
            case P4A:
                battery = P3P4Battery.class;
                break;
            case FoldingDrone:
            case Spark:
                battery = FoldingDroneBattery.class;
                break;
            case Unknown:
                if(droneType == DroneType.A3 || droneType == DroneType.N3) {
                    battery = A3Battery.class;
                } else if(droneType == DroneType.A2) {
                    battery = A2Battery.class;
                }
                break;
            case Inspire2:
            case M200:
            case M210:
            case M210RTK:
                battery = MultiBatteryDrone.class;
                break;
            default:
                battery = null;
                break;
        }

        ConnectivityUtil.isBatteryConnected = battery != null;
        this.checkComponent(ComponentKey.BATTERY, battery, postEvent);
    }

    /**
     * Only FoldingDrone and Spark get a mobile remote controller.
     */
    private void updateMobileRemoteController(boolean postEvent) {
        PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        Class<?> mrcClass = null;
        switch(platformType) {
            case FoldingDrone:
            case Spark:
                mrcClass = MobileRemoteController.class;
                break;
            default:
                mrcClass = null;
        }

        ConnectivityUtil.isMobileRemoteControllerConnected = mrcClass != null;
        this.checkComponent(ComponentKey.MOBILE_REMOTE_CONTROLLER, mrcClass, postEvent);
    }

    /**
     * Any DJISDKManager object posted on the default EventBus triggers a full notifying pass on
     * the main thread. EventBus requires subscriber methods to be public, and registration in the
     * constructor depends on this annotated method.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEvent3MainThread(DJISDKManager manager) {
        this.updateComponent(true);
    }

    /**
     * Returns the platform type's name; string concatenation yields "null" if the type is null.
     */
    public String toString() {
        PlatformType type = DJIComponentManager.getInstance().getPlatformType();
        return type + "";
    }

    /**
     * onConnectivityChange receives the new state through ProductEventDispatcher.post. Component
     * changes are passed with this listener to ProductEventDispatcher.notifyComponentChange.
     */
    public interface BaseProductListener {
        void onConnectivityChange(boolean connected);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);
    }

    /**
     * Keys for multi-instance lists; only these three component kinds are ever grouped.
     */
    protected static enum ComponentGroupKey {
        BatteryGroup,
        GimbalGroup,
        CameraGroup;

        private ComponentGroupKey() {
        }
    }

    /**
     * One slot per component kind in componentMap; the same key is passed to listeners on
     * component changes.
     */
    public static enum ComponentKey {
        CAMERA,
        GIMBAL,
        REMOTE_CONTROLLER,
        FLIGHT_CONTROLLER,
        BATTERY,
        HAND_HELD_CONTROLLER,
        AIR_LINK,
        MOBILE_REMOTE_CONTROLLER;

        private ComponentKey() {
        }
    }
}
