package dji.sdk.sdkmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.dji.eventindex.EventSubscriberIndex;
import com.dji.frame.util.V_AppUtils;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.analytics.DJIAnalyticsEngine;
import dji.internal.analytics.helper.DJIAnalyticsHeaderManager;
import dji.internal.dispatch.ProductEventDispatcher;
import dji.internal.registration.AppRegistration;
import dji.internal.geofeature.flyforbid.FlyZoneDBController;
import dji.internal.geofeature.flyforbid.FlyforbidUpdateService;
import dji.internal.geofeature.flyforbid.flyunlimit.DJIFlyUnlimitManager;
import dji.internal.logics.DJIWhiteListManager;
import dji.internal.logics.FeatureFlagLogic;
import dji.internal.logics.LogicManager;
import dji.internal.logics.countrycode.CountryCodeAirLinkLogic;
import dji.internal.network.DJIFeatureFlags;
import dji.internal.network.LogUploader;
import dji.internal.network.UploadCallbacks;
import dji.internal.sdklogs.SDKLogsEngine;
import dji.internal.useraccount.LoginVerifyController;
import dji.internal.util.FileUtils;
import dji.internal.version.VersionController;
import dji.keysdk.KeyManager;
import dji.log.DJILog;
import dji.log.DJILogHelper;
import dji.midware.config.debug.FlagManager;
import dji.midware.BridgeModeConfig;
import dji.midware.component.DJIComponentManager;
import dji.midware.data.manager.P3.ServiceManager;
import dji.midware.natives.SDKRelativeJNI;
import dji.midware.usb.P3.UsbAccessoryService;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.BatteryController;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;
import dji.sdk.products.HandHeld;
import dji.sdk.realname.AppActivationManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.SDKSharedLibManager;
import dji.sdksharedlib.hardware.HardwareConnectionManager;
import dji.thirdparty.afinal.FinalDb;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Class DJISDKManager
 * <p>
 * Entry point of the SDK. It registers the application, starts the global and fly-forbid update services,
 * initialises the internal components and reports product changes through {@link SDKManagerCallback}.
 */
public class DJISDKManager {

    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = DJISDKManager.class.getSimpleName();
    /**
     * Read from native code once, when the class loads.
     */
    public static final String USB_ACCESSORY_ATTACHED = SDKRelativeJNI.native_getUsbAccessoryAttachedString();
    /**
     * Resolved once, when the class loads, against the external storage root.
     */
    private static final String SILENT_MODE_LICENSE_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DJI/license.dlf";

    private static DJISDKManager instance;

    private Context context;
    private SDKManagerCallback sdkManagerCallback;
    private BaseProduct baseProduct = null;
    private DJIFeatureFlags featureFlags;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private FlyZoneDBController dbController = null;
    private Intent flyForbidUpdateService;
    private Intent globalService;
    private AppRegistration registrationController;
    private FlyZoneManager flyZoneManager = null;
    private BluetoothProductConnector bluetoothProductConnector = null;
    private AppActivationManager appActivationManager = null;
    private boolean isSupportOnlyForBluetoothDevice = false;

    /**
     * Lazy singleton; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized DJISDKManager getInstance() {
        if (null == instance) {
            instance = new DJISDKManager();
        }
        return instance;
    }

    private DJISDKManager() {
    }

    /**
     * The connected product, if access to the SDK is allowed.
     *
     * @return null or the connected product. Use the product to return an aircraft or an handheld device
     */
    public BaseProduct getProduct() {
        return shouldAllowAccessToSDK() ? baseProduct : null;
    }

    /**
     * Returns an instance of MissionControl.
     *
     * @return The mission control instance.
     */
    public MissionControl getMissionControl() {
        return shouldAllowAccessToSDK() ? MissionControl.getInstance() : null;
    }

    /**
     * Returns the BluetoothProductConnector instance.
     *
     * @return The BluetoothProductConnector instance.
     */
    public BluetoothProductConnector getBluetoothProductConnector() {
        return shouldAllowAccessToSDK() ? bluetoothProductConnector : null;
    }

    /**
     * Get the FlyZoneManager instance.
     *
     * @return The FlyZoneManager instance.
     */
    public FlyZoneManager getFlyZoneManager() {
        return shouldAllowAccessToSDK() ? flyZoneManager : null;
    }

    /**
     * Get the AppActivationManager instance.
     *
     * @return The AppActivationManager instance.
     */
    public AppActivationManager getAppActivationManager() {
        return appActivationManager;
    }

    /**
     * Runs only once: a non-null context means setup already happened, and only destroy() clears
     * it.
     */
    private void initSDKManager(Context appContext) {
        DJISDKManager sdkManager = DJISDKManager.getInstance();
        if (sdkManager.context != null) {
            return;
        }
        sdkManager.context = appContext;
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        try {
            // Failure here is only logged, and registration continues against whatever default bus
            // already exists.
            EventBusBuilder builder = EventBus.builder().addIndex(new EventSubscriberIndex());
            builder.logNoSubscriberMessages(false);
            builder.logSubscriberExceptions(false);
            builder.installDefaultEventBus();
        } catch (Exception e) {
            e.printStackTrace();
            DJILog.e(TAG, "Failed to installDefaultEventBus: " + e.getMessage());
        }
        try {
            // Registers for ConnectionEvent, which drives product updates.
            EventBus.getDefault().register(this);
        } catch (Exception exception) {
            DJILog.e(TAG, "Failed to register event, Exception is: " + exception.getMessage());
            exception.printStackTrace();
        }
        initParams();
    }


    /**
     * Returns the `KeyManager` instance that you can use to access the keys in the SDK.
     *
     * @return the key manager instance.
     */
    @Nullable
    public KeyManager getKeyManager() {
        return KeyManager.getInstance();
    }

    /**
     * Method __destroy__ calls various components to make sure that no memory leak occurs. This method should be called
     * when the activity is destroyed.
     */
    public void destroy() {
        // Nothing is set up before registerApp, and nothing is left after a destroy().
        if (context == null) {
            return;
        }
        // Services are stopped through context, so context is cleared only at the very end.
        LogicManager.getInstance().destroy();
        if (context != null && flyForbidUpdateService != null) {
            context.stopService(flyForbidUpdateService);
        }
        flyZoneManager.destroy();
        LoginVerifyController.getInstance().destroy();
        LogUploader.getInstance().destroy();
        SDKLogsEngine.getInstance().destroy();
        if (bluetoothProductConnector != null) {
            bluetoothProductConnector.destroy();
        }
        DJIAnalyticsEngine.getInstance().destroy();
        DJISDKCache.getInstance().destroy();
        GeoSyncFileService.getInstance().destroy();
        if (null != DJIWhiteListManager.getInstance()) {
            DJIWhiteListManager.getInstance().destroy();
        }
        if (null != DJIFlyUnlimitManager.getInstance()) {
            DJIFlyUnlimitManager.getInstance().destroy();
        }
        if (context != null && globalService != null) {
            context.stopService(globalService);
        }
        appActivationManager.destroy();
        FeatureFlagLogic.getInstance().destroy();
        VersionController.getInstance().destroy();
        UsbAccessoryService.destroyAll();
        ServiceManager.Destroy();
        DJILogHelper.getInstance().closeLog();
        // A composite that has been unsubscribed stays that way, so subscriptions added after
        // destroy() are unsubscribed as soon as they are added, until registerApp makes a new one.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        context = null;
        sdkManagerCallback = null;
    }


    /**
     * Add rx.Subscription to be managed and disposed when the SDK is destroyed.
     *
     * @param subscription subscription to be added.
     */
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    private void initParams() {
        // Read only here, so setSupportOnlyForBluetoothDevice must be called before registerApp to
        // take effect.
        ServiceManager.getInstance().setSupportOnlyForBluetoothDevice(isSupportOnlyForBluetoothDevice);
        SDKSharedLibManager.getInstance().init(context);
        // Database schema version 2; the upgrade and downgrade callbacks do nothing, so no
        // migration runs.
        V_AppUtils.initDatabase(2, new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
        VersionController.getInstance().init(context);
        globalService = new Intent(context, DJIGlobalService.class);
        context.startService(globalService);
        BatteryController.getInstance().init();
        DJIAnalyticsEngine.getInstance().init(context);
        SDKLogsEngine.getInstance();
        // Created before the feature-flag request below, which goes through it.
        LogUploader.getInstance();
        getFeatureFlagsFromServer();
        LoginVerifyController.getInstance().init(context);
        dbController = FlyZoneDBController.getInstance();
        dbController.init(context);
        flyForbidUpdateService = new Intent(context, FlyforbidUpdateService.class);
        context.startService(flyForbidUpdateService);
        GeoSyncFileService.getInstance().init(context);
        LogicManager.getInstance().init();
        // Must exist before registerApp calls register(); the result listener is a field
        // initializer, so it is already set here.
        registrationController = new AppRegistration();
        registrationController.initialize(context, onRegistrationResultListener);
        flyZoneManager = new FlyZoneManager(context);
        bluetoothProductConnector = new BluetoothProductConnector();
        appActivationManager = AppActivationManager.getInstance();
        appActivationManager.init();
    }

    private void getFeatureFlagsFromServer() {
        String uid = DJIAnalyticsHeaderManager.getInstance().getInstallId();
        String appName = DJIAnalyticsHeaderManager.getInstance().getDisplayName();
        String sdkVersion = DJIAnalyticsHeaderManager.getInstance().getSDKVersion();
        String locale = DJIAnalyticsHeaderManager.getInstance().getLocale();
        // The app ID is the manifest meta-data value, or an empty string if the package lookup
        // fails.
        LogUploader.getInstance().requestFeatureFlags(getAppID(context), uid, appName, sdkVersion, locale,
                new UploadCallbacks.UploadCallback() {
            @Override
            public void onSuccess(Object object) {
                // Flags are stored only when a DJIFeatureFlags arrives. For any other result the
                // previous value, possibly null, is kept and still pushed to the listeners.
                if (object != null && object instanceof DJIFeatureFlags) {
                    DJILog.d(TAG, "Successful reading flags from server now" + object.toString());
                    featureFlags = (DJIFeatureFlags) object;
                    // An empty response does not overwrite the flags saved locally.
                    if (featureFlags.hasFlags()) {
                        featureFlags.saveToLocal();
                    }
                }
                notifyFlagsChange();
            }

            @Override
            public void onFailure() {
                DJILog.d(TAG, "Failed getting flag from server, load from local saved");
                // Falls back to the last flags saved on the device.
                featureFlags = DJIFeatureFlags.loadFromLocal();
                notifyFlagsChange();
            }
        });
    }

    private void notifyFlagsChange() {
        DJIAnalyticsEngine.getInstance().updateConfigBasedOnFlags(featureFlags);
        SDKLogsEngine.getInstance().updateConfigBasedOnFlags(featureFlags);
    }

    /**
     * Reports the current product to the callback if access to the SDK is allowed.
     *
     * @return always false
     */
    public boolean startConnectionToProduct() {
        if (!shouldAllowAccessToSDK()) {
            return false;
        }

        if (sdkManagerCallback != null) {
            ProductEventDispatcher.notifyProductChange(sdkManagerCallback, null, baseProduct);
        }
        return false;
    }

    /**
     * If the application is going to be closed, please make sure to invoke this method to cleanup services
     */
    public void stopConnectionToProduct() {
        getContext().stopService(flyForbidUpdateService);
        getContext().stopService(globalService);
        GeoSyncFileService.getInstance().destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers the application and initialises the SDK. The result is reported through
     * {@link SDKManagerCallback#onRegister(DJIError)}.
     */

    public void registerApp(Context appContext, SDKManagerCallback _callback) {
        // The license is loaded first, so shouldAllowAccessToSDK can pass on the license alone
        // before registration finishes.
        loadFFL();//Load the silent mode license file from the device.
        initSDKManager(appContext);
        // Set after init, so on a repeat call only the callback is replaced and the existing
        // registration object is reused.
        sdkManagerCallback = _callback;
        registrationController.register();
    }

    private void loadFFL() {
        try {
            // If reading the file throws, the app key and FeatureFlagLogic setup below are skipped
            // too.
            String licence = FileUtils.getStringFromFile(SILENT_MODE_LICENSE_PATH);
            FlagManager.getInstance().setLicense(licence);
            FlagManager.getInstance().setAppKey(AppRegistration.getAppKey());
            FeatureFlagLogic.getInstance().init();
        } catch (Exception e) {
            DJILog.e(TAG, "Failed to load license file" + " " + e.getMessage());
        }
    }

    public static boolean shouldAllowAccessToSDK() {
        // Either native activation or a valid license file is enough. hasSDKRegistered checks only
        // the former.
        return SDKRelativeJNI.native_isSDKActivated() || FlagManager.getInstance().isLicenseValid();
    }

    /**
     * Disables the country code check and reports it to analytics.
     */
    public void setDisableCountryCodeCheck() {
        CountryCodeAirLinkLogic.getInstance().setEnabled(false);
        AppActivationManager.getInstance().setCountryCodeEnabled(false);
        DJIAnalyticsEngine.getInstance().trackDisableCountryCode();
    }

    private AppRegistration.ResultCallback onRegistrationResultListener = new AppRegistration.ResultCallback() {
        @Override
        public void onResult(DJIError djiError) {
            ProductEventDispatcher.notifyRegister(sdkManagerCallback, djiError);
        }
    };

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    private static final String SDK_VERSION = "4.2.1";

    public Context getContext() {
        return context;
    }

    /**
     * Builds a product only when none exists or its type no longer matches the platform. OSMO and
     * OSMOMobile map to HandHeld; everything else, including an unknown platform, maps to
     * Aircraft.
     */
    private void updateValue() {
        boolean isProductUpdate = false;
        DJIComponentManager.PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
        // Falls back to the last known platform while the current one is unknown.
        if (null == platformType) {
            platformType = DJIComponentManager.getInstance().getLastPlatformType();
        }

        BaseProduct product = null;
        if (baseProduct == null) {
            isProductUpdate = true;
        } else if (baseProduct instanceof Aircraft) {
            if (platformType == DJIComponentManager.PlatformType.OSMO
                    || platformType == DJIComponentManager.PlatformType.OSMOMobile) {
                isProductUpdate = true;
            }
        } else if (baseProduct instanceof HandHeld) {
            if (platformType != DJIComponentManager.PlatformType.OSMO
                    && platformType != DJIComponentManager.PlatformType.OSMOMobile) {
                isProductUpdate = true;
            }
        }

        if (isProductUpdate) {
            if (platformType == DJIComponentManager.PlatformType.OSMO
                    || platformType == DJIComponentManager.PlatformType.OSMOMobile) {
                product = new HandHeld();
            } else {
                product = new Aircraft();
            }

            BaseProduct oldBaseProduct = baseProduct;
            // Swapped before notifying, so getProduct already returns the new product inside the
            // callback.
            baseProduct = product;
            if (null != sdkManagerCallback) {
                // Appending to a StringBuilder prints a null product as "null".
                StringBuilder oldProductText = new StringBuilder("");
                StringBuilder newProductText = new StringBuilder("");
                DJILogHelper.getInstance().LOGD(TAG,
                        String.format("oldProduct : %s, product : %s",
                                oldProductText.append(oldBaseProduct).toString(),
                                newProductText.append(product).toString()),
                        false,
                        true);
                // The product is swapped even when access is denied; only the notification is
                // withheld.
                if (shouldAllowAccessToSDK()) {
                    // Dispatch the event.
                    ProductEventDispatcher.notifyProductChange(sdkManagerCallback, oldBaseProduct, product);
                }
            }

            // Destroyed after the callback, so listeners still receive a live old product.
            if (null != oldBaseProduct) {
                oldBaseProduct.destroy();
            }

        } else {
            // No product change; this manager itself is posted for other subscribers.
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Delivered on the main thread, so baseProduct is replaced there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3MainThread(HardwareConnectionManager.ConnectionEvent type) {
        DJILog.d(TAG, "onEvent3MainThread DJISDKManager pushing type: " + type);
        updateValue();
    }

    /**
     * When true the callbacks will be dispatched on Android's UI thread
     *
     * @param runInUIThread Dispatch the callbacks on Android's UI thread
     */
    public void setCallbackRunInUIThread(boolean runInUIThread) {
        ProductEventDispatcher.setRunInUIThread(runInUIThread);
    }

    /**
     * Destroys the USB accessory (AOA) connection.
     */
    public void closeAOAConnection() {
        UsbAccessoryService.getInstance().destroy();
    }


    /**
     * Archive previously stored logs.
     *
     * @param archiveCompletionCallback Callback containing the status of the archive operation
     * @return Return name of the archive file, otherwise null.
     */
    public String archiveLogs(CommonCallbacks.CompletionCallback archiveCompletionCallback) {
        return SDKLogsEngine.getInstance().archiveLogs(archiveCompletionCallback);
    }

    /**
     * Upload the generated logs archive on the server.
     *
     * @param completionCallback - Callback containing the status of the upload operation
     */
    public void uploadArchivedLogs(CommonCallbacks.CompletionCallback completionCallback) {
        SDKLogsEngine.getInstance().uploadArchivedLogs(completionCallback);
    }

    public void setSupportOnlyForBluetoothDevice(boolean supportOnlyForBluetoothDevice) {
        isSupportOnlyForBluetoothDevice = supportOnlyForBluetoothDevice;
    }

    /**
     * Enable Bridge Mode and set the IP of the bridge application
     *
     * @param ip - The IP of the Bridge application
     */
    public void enableBridgeModeWithBridgeAppIP(String ip) {
        // The address is stored before the accessory receiver is registered and the service is
        // started. Context is null until registerApp.
        BridgeModeConfig.bridgeAppIP = ip;
        UsbAccessoryService.registerAoaReceiver(context);
        UsbAccessoryService.getInstance().start();
    }

    public interface SDKManagerCallback {

        void onProductChange(BaseProduct oldProduct, BaseProduct newProduct);

        void onRegister(DJIError djiError);

    }

    /**
     * Check if SDK manager has already registered the hosting application
     *
     * @return True if the application has been registered successfully. False otherwise
     */
    public boolean hasSDKRegistered() {
        return SDKRelativeJNI.native_isSDKActivated();
    }

    /**
     * Reads the "com.dji.sdk.API_KEY" meta-data entry from the application manifest.
     */
    private static String getAppID(Context context) {
        String apiKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            apiKey = bundle.getString("com.dji.sdk.API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            DJILog.e(TAG, "Exception is: " + e.getMessage());
        }
        return apiKey;
    }
}
