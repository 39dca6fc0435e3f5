/*
 * Builds and holds the common header fields that go on every analytics event: app identity
 * (install id, display name, API key, SDK version, locale, platform), the registered and connected
 * session ids, and product details such as names, serial-number hashes and firmware package
 * version. init must run first. It opens persistent storage through DJIAnalyticsSession, fills the
 * per-app headers, then registers cache listeners that keep firmware and remote controller name
 * current. markProductConnect and markProductDisconnect use a stored disconnect time and a timeout
 * to decide whether a connected session continues or a new id is minted. createEventWithHeaders
 * copies the current field values into each event.
 */
package dji.internal.analytics.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.internal.analytics.DJIAnalyticsEngine;
import dji.internal.network.DJIAnalyticsEvent;
import dji.log.DJILog;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;
import dji.sdk.products.HandHeld;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DJIAnalyticsHeaderManager {

    private static final String PLATFORM = "Android";

    private static final String TAG = DJIAnalyticsHeaderManager.class.getSimpleName();

    /**
     * Serves both as the default header value and as a marker for "not known yet":
     * refreshProductInformation treats a field equal to it the same as an empty one and looks the
     * value up again.
     */
    private static final String DEFAULT_STRING_VALUE = "N/A";

    /**
     * Starts true and is only ever cleared, by checkReleaseMode when a debugger is attached or the
     * app is debuggable; nothing in this class sets it back to true.
     */
    private boolean isReleaseMode = true; // boolean if app is in release mode
    private String productFirmwareVersion; // string of product firmwareVersion
    private String locale;
    private String installId; // Install ID
    private String productId; // Current session Aircraft ID
    private String remoteControllerId; // Current session remote controller ID
    private String displayName; // display name of the app
    private String appKey; // API key of the app
    private String productName; // Name of the product
    private String remoteControllerName; // RC name
    private String cameraName; // Camera name
    private String sdkVersion; // Version of the SDK
    private String platform; // Platform name
    private String registeredSessionId; // Session ID for a register session.
    private String connectedSessionId; // Session ID for a connected session

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build a
     * single instance.
     */
    private static DJIAnalyticsHeaderManager instance = null;

    public static synchronized DJIAnalyticsHeaderManager getInstance() {
        if (null == instance) {
            instance = new DJIAnalyticsHeaderManager();
        }
        return instance;
    }

    private DJIAnalyticsHeaderManager() {
        // 300 seconds becomes 300000 ms, so a reconnect less than five minutes after a recorded
        // disconnect reuses the stored connected-session id.
        setConnectionSessionTimeout(300);  // Default set as 5 mins.
    }

    /**
     * Only the listener held in firmwareListener is removed here; that field is assigned in
     * initListeners, so this is meant to follow init.
     */
    public void destroy() {
        DJISDKCache.getInstance().stopListening(firmwareListener);
    }

    public void init() {
        // Order matters: storage must be initialized before initHeaders reads the install and
        // session ids from it, and initListeners runs after initHeaders so a cached remote
        // controller name can replace the "N/A" default initHeaders put there.
        DJIAnalyticsSession.init();
        initHeaders();
        initListeners();
    }

    /**
     * For the firmware package version and the remote controller display name it first copies any
     * value already in the cache, so headers are filled at once, then registers a listener for
     * later changes. The four module firmware listeners forward only non-null data to the handle
     * methods.
     */
    private void initListeners(){
        //firmwareVersion Listener
        DJISDKCacheParamValue firmwarePackageVersion = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getProductKey("FirmwarePackageVersion"));
        // With nothing in the cache the field keeps its current value until the listener fires.
        if(firmwarePackageVersion !=null){
            productFirmwareVersion = (String)firmwarePackageVersion.getData();
            DJILog.d(TAG,"Got available firmware" + productFirmwareVersion);
            // A null payload casts to a null String, and TextUtils.isEmpty counts null as empty,
            // so both null and "" end up as "N/A".
            if(TextUtils.isEmpty(productFirmwareVersion)){
                productFirmwareVersion = DEFAULT_STRING_VALUE;
            }
        }
        firmwareListener = new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldDjisdkCacheParamValue,
                                      DJISDKCacheParamValue newDjisdkCacheParamValue) {
                DJILog.d(TAG,"Got firmware" + (newDjisdkCacheParamValue == null ? "null value" : newDjisdkCacheParamValue.getData()));
                // A null update is ignored rather than cleared, so events keep carrying the last
                // known firmware version.
                if (newDjisdkCacheParamValue != null && newDjisdkCacheParamValue.getData() != null) {
                    productFirmwareVersion = (String) newDjisdkCacheParamValue.getData();
                    if(TextUtils.isEmpty(productFirmwareVersion)){
                        productFirmwareVersion = DEFAULT_STRING_VALUE;
                    }
                }
            }
        };
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getProductKey("FirmwarePackageVersion"), firmwareListener, false);

        //Remote controller display name listener
        DJISDKCacheParamValue displayname = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getRemoteControllerKey("DisplayName"));
        if(displayname != null){
            remoteControllerName = (String) displayname.getData();
            DJILog.d(TAG, "Got available RC Display Name" + remoteControllerName);
            if(TextUtils.isEmpty(remoteControllerName)){
                remoteControllerName = DEFAULT_STRING_VALUE;
            }
        }
        rcDisplayNameListener = new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key, DJISDKCacheParamValue oldDjisdkCacheParamValue,
                                      DJISDKCacheParamValue newDjisdkCacheParamValue) {
                DJILog.d(TAG, "Got available RC Display Name" + remoteControllerName);
                if(newDjisdkCacheParamValue != null && newDjisdkCacheParamValue.getData() != null){
                    remoteControllerName = (String)newDjisdkCacheParamValue.getData();
                    if(TextUtils.isEmpty(remoteControllerName)){
                        remoteControllerName = DEFAULT_STRING_VALUE;
                    }
                }
            }
        };
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getRemoteControllerKey("DisplayName"), rcDisplayNameListener, false);

        // Module firmware changes go through the same handlers that refreshProductInformation
        // feeds with cached values, so both paths store versions the same way.
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getGimbalKey("FirmwareVersion"), new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key,DJISDKCacheParamValue oldDjisdkCacheParamValue,
                                      DJISDKCacheParamValue newDjisdkCacheParamValue) {
                if(newDjisdkCacheParamValue != null && newDjisdkCacheParamValue.getData() != null){
                    handleGimbalFirmwareVersionUpdate(newDjisdkCacheParamValue);
                }
            }
        }, false);
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getCameraKey("FirmwareVersion"), new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key,DJISDKCacheParamValue oldDjisdkCacheParamValue,
                                      DJISDKCacheParamValue newDjisdkCacheParamValue) {
                if(newDjisdkCacheParamValue != null && newDjisdkCacheParamValue.getData() != null){
                    handleCameraFirmwareVersionUpdate(newDjisdkCacheParamValue);
                }
            }
        }, false);
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getFlightControllerKey("FirmwareVersion"), new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key,DJISDKCacheParamValue oldDjisdkCacheParamValue,
                                      DJISDKCacheParamValue newDjisdkCacheParamValue) {
                if(newDjisdkCacheParamValue != null && newDjisdkCacheParamValue.getData() != null){
                    handleFlightControllerFirmwareVersionUpdate(newDjisdkCacheParamValue);
                }
            }
        }, false);
        DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getRemoteControllerKey("FirmwareVersion"), new DJIParamAccessListener() {
            @Override
            public void onValueChange(DJISDKCacheKey key,DJISDKCacheParamValue oldDjisdkCacheParamValue,
                                      DJISDKCacheParamValue newDjisdkCacheParamValue) {
                if(newDjisdkCacheParamValue != null && newDjisdkCacheParamValue.getData() != null){
                    handleRemoteControllerFirmwareVersionUpdate(newDjisdkCacheParamValue);
                }
            }
        }, false);
    }

    public boolean getReleaseMode() {
        return isReleaseMode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRegisteredSessionId() {
        return registeredSessionId;
    }

    public String getConnectedSessionId() {
        return connectedSessionId;
    }

    /**
     * Held in milliseconds. Field initializers run before the constructor body, so this 0 is
     * replaced by the constructor's call, not the other way round.
     */
    private long connectionSessionTimeout = 0;
    public void setConnectionSessionTimeout(int timeoutInSeconds){
        // The product is computed in int before widening to long, so inputs above 2147483 seconds
        // wrap around; 300 gives 300000.
        connectionSessionTimeout = timeoutInSeconds * 1000;
    }

    /**
     * Reuses the stored connected-session id when the gap since the last disconnect is under the
     * timeout and that id is non-empty; otherwise it mints a new one. Example with a 300000 ms
     * timeout and a disconnect stored at 1000000: reconnecting at 1200000 gives a gap of 200000
     * and keeps the id, reconnecting at 1400000 gives 400000 and starts a new session.
     */
    public void markProductConnect() {
        final long currentTime = System.currentTimeMillis();
        final long lastDisconnectTime = DJIAnalyticsSession.getLastDisconnectedTime();
        boolean isNewSession = false;
        if(currentTime - lastDisconnectTime < connectionSessionTimeout){
            connectedSessionId = DJIAnalyticsSession.getConnectedSessionId();
            if(TextUtils.isEmpty(connectedSessionId)){
                isNewSession = true;
            }
        }else{
            isNewSession = true;
        }
        if(isNewSession){
            // If the stored flag still marks a session as open, for example because no disconnect
            // was recorded, its end is tracked before the new start so that starts and ends stay
            // paired.
            if(DJIAnalyticsSession.isConnectedSession()){
                DJIAnalyticsEngine.getInstance().trackConnectedSessionEnd();
            }
            // The id is written to storage as well as the field, so a reconnect within the
            // timeout, even after a restart, can read it back.
            connectedSessionId = UUID.randomUUID().toString();
            DJIAnalyticsSession.setConnectedSessionId(connectedSessionId);
            DJIAnalyticsEngine.getInstance().trackConnectedSessionStart();
        }
        DJIAnalyticsSession.setIsConnectedSession(true);
        // Refreshes camera and product names and starts the asynchronous product id lookup for the
        // new connection.
        updateHeaders();
    }

    /**
     * The disconnect time is stored first so the next markProductConnect can measure the gap. The
     * header id becomes "N/A", while the stored id is kept so that a quick reconnect can restore
     * it.
     */
    public void markProductDisconnect() {
        DJIAnalyticsSession.setDisconnectedTime();
        DJIAnalyticsSession.setIsConnectedSession(false);
        DJIAnalyticsEngine.getInstance().trackConnectedSessionEnd();
        connectedSessionId = DEFAULT_STRING_VALUE;
    }


    /**
     * Static, and set only by refreshProductInformation; the info-fetching methods test it with
     * instanceof, which is false for null, so they do nothing until a product has been seen there.
     */
    private static BaseProduct product;
    private DJIParamAccessListener firmwareListener;
    private DJIParamAccessListener rcDisplayNameListener;

    /**
     * Runs the serial number request only when the static product is a HandHeld whose controller
     * is present and connected.
     */
    public void getHandheldInfo() {
        //fetch serial number
        if (product instanceof HandHeld && null != ((HandHeld) product).getHandHeldController() && ((HandHeld) product).getHandHeldController().isConnected()) {
            CacheValueSetter.fetchSerialNumber("SerialNumber", new DJIGetCallback() {

                @Override
                public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {

                }

                @Override
                public void onFails(DJIError djiError) {
                }
            });
        }
    }

    /**
     * Fills remoteControllerId asynchronously, only for an Aircraft with a connected remote
     * controller. Null data or a failure stores "N/A", which lets refreshProductInformation try
     * again later.
     */
    public void getRemoteControllerInfo() {
        //fetch serial number
        if (product instanceof Aircraft && null != ((Aircraft) product).getRemoteController() && ((Aircraft) product).getRemoteController().isConnected()) {
            CacheValueSetter.fetchValue("FullSerialNumberHash", new DJIGetCallback() {
                @Override
                public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {
                    if(djisdkCacheParamValue != null && djisdkCacheParamValue.getData() != null){
                        String data = (String) djisdkCacheParamValue.getData();
                        setRemoteControllerSerialNumber(data);
                    }
                    else{
                        setRemoteControllerSerialNumber(DEFAULT_STRING_VALUE);
                    }
                }

                @Override
                public void onFails(DJIError djiError) {
                    setRemoteControllerSerialNumber(DEFAULT_STRING_VALUE);
                }
            });

        }
    }

    /**
     * A HandHeld needs a camera and uses fetchSerialNumber, while an Aircraft uses fetchHashValue.
     * Either success also calls getRemoteControllerInfo, which does nothing for a HandHeld because
     * it requires an Aircraft. Null data or failure sets the id to "N/A" so a later refresh
     * retries.
     */
    public void getProductInformation() {
        if(product instanceof  HandHeld){
            if(product.getCamera() != null){
                CacheValueSetter.fetchSerialNumber("FullSerialNumberHash", new DJIGetCallback() {
                    @Override
                    public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {
                        if(djisdkCacheParamValue != null && djisdkCacheParamValue.getData() != null) {
                            String data = (String) djisdkCacheParamValue.getData();
                            setProductID(data);
                            getRemoteControllerInfo();
                        }
                        else{
                            setProductID(DEFAULT_STRING_VALUE);
                        }
                    }

                    @Override
                    public void onFails(DJIError djiError) {
                        setProductID(DEFAULT_STRING_VALUE);
                    }
                });
            }
        }else if (product instanceof Aircraft) {
            CacheValueSetter.fetchHashValue("FullSerialNumberHash", new DJIGetCallback() {
                @Override
                public void onSuccess(DJISDKCacheParamValue djisdkCacheParamValue) {
                    if(djisdkCacheParamValue != null && djisdkCacheParamValue.getData() != null){
                        String data = (String)djisdkCacheParamValue.getData();
                        setProductID(data);
                        getRemoteControllerInfo();
                    }
                    else{
                        setProductID(DEFAULT_STRING_VALUE);
                    }
                }

                @Override
                public void onFails(DJIError djiError) {
                    setProductID(DEFAULT_STRING_VALUE);
                }
            });

            // Aircraft only: when no listener has supplied a firmware package version yet, the
            // product object's own value is used instead.
            if(TextUtils.isEmpty(productFirmwareVersion) && !TextUtils.isEmpty(product.getFirmwarePackageVersion())){
                productFirmwareVersion = product.getFirmwarePackageVersion();

                if(TextUtils.isEmpty(productFirmwareVersion) && !TextUtils.isEmpty(product.getFirmwarePackageVersion())){
                    DJISDKCacheParamValue firmwarePackageVersion = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getProductKey("FirmwarePackageVersion"));
                    if(firmwarePackageVersion != null) {
                        productFirmwareVersion = (String) firmwarePackageVersion.getData();
                    }
                }
            }
        }
    }

    /**
     * A fresh UUID on every call, written to the field and to storage so initHeaders on a later
     * init reads the same id back.
     */
    public void generateNewRegisterSessionId() {
        registeredSessionId = UUID.randomUUID().toString();
        DJIAnalyticsSession.setRegisteredSessionId(registeredSessionId);
    }

    private void setProductID(String id) {
        productId = id;
    }

    private void setRemoteControllerSerialNumber(String id) {
        this.remoteControllerId = id;
    }

    private void setRemoteControllerName(String name) {
        this.remoteControllerName = name;
    }

    /**
     * Synchronized on the instance, the same lock initHeaders takes while applying its defaults,
     * so an event never sees those three fields half set. Every call builds a new event from the
     * values at that moment.
     */
    public synchronized DJIAnalyticsEvent createEventWithHeaders(String event, String category, Map<String, Object> extra) {

        DJIAnalyticsEvent.EventBuilder builder = new DJIAnalyticsEvent.EventBuilder()
                .installId(installId)
                .displayName(displayName)               // App Display Name
                .appKey(appKey)                         // App sdk key
                .platform(platform)                     // Value - Android
                .sdkVersion(sdkVersion)                 // version of the SDK
                .locale(locale)
                .registeredSessionId(registeredSessionId)
                .connectedSessionId(connectedSessionId)
                .productId(productId)                   // serial number hash
                .productName(productName)
                .remoteControllerId(remoteControllerId)         // serial number hash
                .remoteControllerName(remoteControllerName)
                .cameraName(cameraName)
                .isReleaseMode(isReleaseMode)
                .event(event);

        // A null map leaves extra unset on the builder rather than passing null through.
        if (extra != null) {
            builder.extra(extra);
        }

        // An empty or null category, and likewise an empty or null firmware version below, is sent
        // as "N/A", so these two headers are never blank.
        if (!TextUtils.isEmpty(category)) {
            builder.category(category);
        } else {
            builder.category(DEFAULT_STRING_VALUE);
        }

        if (!TextUtils.isEmpty(productFirmwareVersion)) {
            builder.productFirmwareVersion(productFirmwareVersion);
        } else {
            builder.productFirmwareVersion(DEFAULT_STRING_VALUE);
        }

        return builder.build();
    }


    /**
     * check if we are using release build.
     */
    private void checkReleaseMode() {
        // An attached debugger settles the question at once; the package lookup below is skipped.
        if (android.os.Debug.isDebuggerConnected()) {
            isReleaseMode = false;
            return;
        }
        Context context = DJISDKManager.getInstance().getContext();
        // Without a context the flag stays as it is, which is true unless a debugger check already
        // cleared it.
        if (context == null) return;

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            DJILog.e(TAG, "Could not find package " + packageName);
        }
        //must have debugable in application info and must be set
        if (applicationInfo != null && ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            isReleaseMode = false;
        }
    }

    /**
     * Refreshes the camera, product, remote controller and firmware information of the connected product.
     */
    public void refreshProductInformation() {

        // Also stores the product in the static field that getProductInformation and
        // getRemoteControllerInfo test.
        product = DJISDKManager.getInstance().getProduct();
        if (product == null) {
            return;
        }

        // Names are looked up only while empty or "N/A", so a known name is not overwritten here,
        // unlike updateHeaders. The product's camera object is tried first, then the cached camera
        // display name.
        if (TextUtils.isEmpty(cameraName) || cameraName.equals(DEFAULT_STRING_VALUE)) {
            if (product.getCamera() != null) {
                cameraName = product.getCamera().getDisplayName();
            }

            if(TextUtils.isEmpty(cameraName) || cameraName.equals(DEFAULT_STRING_VALUE)){
                DJISDKCacheParamValue cachedName = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getCameraKey("DisplayName"));
                if (cachedName != null && cachedName.getData() != null) {
                    cameraName = (String) cachedName.getData();
                }
            }
        }

        if (TextUtils.isEmpty(productName) || productName.equals(DEFAULT_STRING_VALUE)) {
            if (product.getModel() != null) {
                productName = product.getModel().getDisplayName();
            }

            if(TextUtils.isEmpty(productName) || productName.equals(DEFAULT_STRING_VALUE)){
                DJISDKCacheParamValue cachedModel = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getProductKey("ModelName"));
                if (cachedModel != null && cachedModel.getData() != null) {
                    // The cached ModelName payload is a Model, whose display name becomes the
                    // header value.
                    productName = ((Model) cachedModel.getData()).getDisplayName();
                }
            }
        }

        // Both id lookups are asynchronous and are repeated on each refresh only while the id is
        // still unknown.
        if(TextUtils.isEmpty(productId) || productId.equals(DEFAULT_STRING_VALUE)){
            getProductInformation();
        }

        if(TextUtils.isEmpty(remoteControllerId) || remoteControllerId.equals(DEFAULT_STRING_VALUE)){
            getRemoteControllerInfo();
        }

        // Update the firmware
        handleGimbalFirmwareVersionUpdate(DJISDKCache.getInstance().getAvailableValue(KeyHelper.getGimbalKey("FirmwareVersion")));
        handleCameraFirmwareVersionUpdate(DJISDKCache.getInstance().getAvailableValue(KeyHelper.getCameraKey("FirmwareVersion")));
        handleFlightControllerFirmwareVersionUpdate(DJISDKCache.getInstance().getAvailableValue(KeyHelper.getFlightControllerKey("FirmwareVersion")));
        handleRemoteControllerFirmwareVersionUpdate(DJISDKCache.getInstance().getAvailableValue(KeyHelper.getRemoteControllerKey("FirmwareVersion")));
    }

    /**
     * Gimbal versions need non-null data; the camera, flight controller and remote controller
     * handlers pass the value on even when its data is null.
     */
    private void handleGimbalFirmwareVersionUpdate(DJISDKCacheParamValue firmwareVersion){
        if(firmwareVersion != null && firmwareVersion.getData() != null){
            String version = (String)firmwareVersion.getData();
            storeFirmwareVersion(version,"Gimbal");
        }
    }
    private void handleCameraFirmwareVersionUpdate(DJISDKCacheParamValue firmwareVersion){
        if(firmwareVersion != null ){
            String version = (String)firmwareVersion.getData();
            storeFirmwareVersion(version,"Camera");
        }
    }
    private void handleFlightControllerFirmwareVersionUpdate(DJISDKCacheParamValue firmwareVersion){
        if(firmwareVersion != null ){
            String version = (String)firmwareVersion.getData();
            storeFirmwareVersion(version,"FlightController");
        }
    }

    private void handleRemoteControllerFirmwareVersionUpdate(DJISDKCacheParamValue firmwareVersion){
        if(firmwareVersion != null ){
            String version = (String)firmwareVersion.getData();
            storeFirmwareVersion(version,"RemoteController");
        }
    }

    private void storeFirmwareVersion(String version, String module){
    }

    /**
     * Unlike refreshProductInformation, this always overwrites the camera and product names,
     * resetting them to "N/A" when no product or component is present. It reads the product
     * afresh, but getProductInformation still uses the static field set by
     * refreshProductInformation.
     */
    public void updateHeaders(){
        final BaseProduct product = DJISDKManager.getInstance().getProduct();
        if(product != null && product.getCamera() != null) {
            cameraName = product.getCamera().getDisplayName();
        }else{
            cameraName = DEFAULT_STRING_VALUE;
        }
        if(product != null && product.getModel() != null) {
            productName = product.getModel().getDisplayName();
        }else{
            productName = DEFAULT_STRING_VALUE;
        }

        getProductInformation();
    }

    /**
     * get the locale of the mobile device
     *
     * @return user's language_{{country}}, for ex : en_US
     */
    public String getLocale() {
        // Without a context the result is the empty string; a locale with a language "fr" and no
        // country gives "fr_".
        StringBuilder locale = new StringBuilder();
        if (DJISDKManager.getInstance().getContext() != null) {
            Locale defaultLocale = DJISDKManager.getInstance().getContext().getResources().getConfiguration().locale;
            locale.append(defaultLocale.getLanguage()).append("_").append(defaultLocale.getCountry());
        }
        return locale.toString();
    }

    /**
     * get the version of sdk.
     */
    public String getSDKVersion() {
        return DJISDKManager.getInstance().getSDKVersion();
    }

    /**
     * get the Displayname of the android app. This will be used for headers for Analytics
     */
    public String getDisplayName() {
        Context context = DJISDKManager.getInstance().getContext();
        if (context == null) {
            // This header reads "Unknown" rather than the "N/A" used elsewhere when there is no
            // context.
            return "Unknown";
        }
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Falls back to the package name when the application info cannot be found.
        return applicationInfo != null ? (String) pm.getApplicationLabel(applicationInfo) : packageName;
    }

    /**
     * Generated once and persisted, so later calls and later app launches return the same id for
     * as long as storage keeps it.
     */
    public String getInstallId() {
        String id = DJIAnalyticsSession.getInstallId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            DJIAnalyticsSession.setInstallId(id);
        }
        return id;
    }

    /**
     * Reads the API_KEY from the manifest.
     *
     * @return api key of the app if success, else empty string
     */
    public String getAppKey() {
        // Reads the value under the "com.dji.sdk.API_KEY" meta-data entry. A missing context or
        // package gives "", while an absent entry makes Bundle.getString return null.
        Context context = DJISDKManager.getInstance().getContext();
        String appKey = "";
        try {
            if (context != null) {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                appKey = bundle.getString("com.dji.sdk.API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            DJILog.e(TAG, "Exception is: " + e.getMessage());
        }
        return appKey;
    }

    /**
     * @return device information of the Android Phone running the app.
     */
    public static java.util.Map<String, Object> getDeviceInfo() {
        // A new map on every call, holding exactly the device model and OS release.
        java.util.Map<String, Object> deviceInfo = new java.util.HashMap<>();
        deviceInfo.put(DJIAnalyticsEngine.DEVICDE_MODEL_KEY, getDeviceModel());
        deviceInfo.put(DJIAnalyticsEngine.OS_VERSION_KEY, getOSVersion());
        return deviceInfo;
    }

    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Example: manufacturer "acme" and model "acme x1" give "Acme
        // X1", while model "x1" gives "Acme x1", because only the manufacturer part is capitalized
        // in that branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Uppercases the first letter at the start and after each whitespace character. Non-letters
     * leave the flag set, so "2nd gen" becomes "2Nd Gen". Null or empty input is returned
     * unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            }
            if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }


    // Creating common headers and it will not change in a session.
    private void initHeaders() {
        // These values are read once per init; locale, display name and app key are not refreshed
        // afterwards.
        installId = getInstallId();
        displayName = getDisplayName();
        appKey = getAppKey();
        platform = PLATFORM;
        sdkVersion = getSDKVersion();
        locale = getLocale();
        registeredSessionId = DJIAnalyticsSession.getRegisteredSessionId();
        connectedSessionId = DJIAnalyticsSession.getConnectedSessionId();

        // Same lock as createEventWithHeaders, so events see these three defaults either all
        // applied or none.
        synchronized (this) {
            if (TextUtils.isEmpty(productId)) productId = DEFAULT_STRING_VALUE;
            if (TextUtils.isEmpty(remoteControllerId)) remoteControllerId = DEFAULT_STRING_VALUE;
            if (TextUtils.isEmpty(remoteControllerName)) remoteControllerName = DEFAULT_STRING_VALUE;
        }
        checkReleaseMode();
        // getProductInformation inside updateHeaders only fetches ids once
        // refreshProductInformation has stored a product in the static field.
        updateHeaders();
    }

    /**
     * May still be null when no firmware value has been seen; createEventWithHeaders substitutes
     * "N/A", but this getter does not.
     */
    public String getProductFirmwareVersion(){
        return productFirmwareVersion;
    }
}
