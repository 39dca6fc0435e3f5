/*
 * Handles no-fly-zone unlocking for the connected aircraft by talking to a remote service, the
 * local fly-forbid database and the aircraft itself. Every request is signed with an HMAC-SHA256
 * over its fields, keyed by ANDROID_KEY, and every signed response is checked the same way before
 * any result is trusted or saved. Fetch methods rebuild the database tables for unlocked areas and
 * licenses, and they hold an update gate in DatabaseAvailabilityCentralController or
 * DJIFlyForbidController that each exit path must release. unlimitArea is the entry point for
 * unlocking: it reads the aircraft position and takes either the license path or the direct server
 * path. On the license path, handleLicenseUnlock first asks the aircraft, then the local database,
 * then applyLicenseFromServer, and the license id it returns is finally enabled on the aircraft.
 */
package dji.internal.geofeature.flyforbid.flyunlimit;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.util.Base64;

import com.dji.api.R;
import com.dji.frame.util.V_AppUtils;
import com.dji.frame.util.JsonUtils;

import dji.common.error.DJIError;
import dji.common.error.DJIGeoError;
import dji.common.util.CommonCallbacks;
import dji.internal.SerialNumberProvider;
import dji.internal.dispatch.ProductEventDispatcher;
import dji.internal.geo.sync.DatabaseAvailabilityCentralController;
import dji.internal.geofeature.flyforbid.Utils;
import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.DJIGetUnlimitAreaCallback;
import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.DJIUnlimitCallback;
import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.GetUnlockListCallback;
import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.DJIFlyUnlimitArea;
import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.DJILicenseUnlockListResult;
import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.DJIUnlimitUnlockApplyResult;
import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.FlyfrbLicenseApplyResult;
import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.OfflineLicenseListResult;
import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.UnlockListItem;
import dji.internal.geofeature.flyforbid.interfaces.ApplyLicenseCallback;
import dji.internal.geofeature.flyforbid.interfaces.DJIApplyUnlockCallback;
import dji.internal.geofeature.flyforbid.jsonbean.UnlockDetailShowItem;
import dji.internal.logics.DJIWhiteListManager;
import dji.internal.logics.callback.WhiteListSendCallback;
import dji.internal.logics.whitelist.licenses.WhiteListLicense;
import dji.internal.util.FlyZoneUtil;
import dji.log.DJILog;
import dji.midware.callback.SdrSetCallback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.UnlimitAreaRecordElement;
import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.midware.data.forbid.model.FlyfrbLicenseGroupData;
import dji.midware.data.forbid.model.FlyfrbLicenseInfo;
import dji.midware.data.forbid.util.FlyforbidUtils;
import dji.midware.data.forbid.util.NFZLogUtil;
import dji.midware.data.model.P3.DataADS_BGetLicenseId;
import dji.midware.data.model.P3.DataFlycGetPushRequestLimitUpdate;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.natives.SDKRelativeJNI;
import dji.midware.util.PrefsUtils;
import dji.midware.util.NetworkUtils;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.thirdparty.afinal.FinalHttp;
import dji.thirdparty.afinal.http.AjaxCallBack;
import dji.thirdparty.afinal.http.AjaxParams;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lazily created singleton. getInstance(Context) must run once before the no-argument getInstance
 * returns anything but null.
 */
public class DJIFlyUnlimitManager {
    private static final String TAG = DJIFlyUnlimitManager.class.getSimpleName();

    /**
     * All endpoint URLs and keys come from native calls and are resolved once, when the class
     * loads.
     */
    private static final String UNLIMIT_LIST_URL = SDKRelativeJNI.native_getUnlimitListUrl();

    private static final String LINCENSE_UNLOCK_LIST_URL = SDKRelativeJNI.native_getLicenseUnlockList(); //后台返回授权给当前飞机UnlockList接口
    private static final String FETCH_ALL_UNLOCK_LICENSE_URL = SDKRelativeJNI.native_getURLForFetchAllUnlockingLicense(); //从服务器获取所有离线解锁License接口
    private static final String GEO_UNLOCK_LICENSE_APPLY_URL = SDKRelativeJNI.native_getURLForGEOUnlockingLicense(); //获取解锁的GEO授权接口

    private static final String MOBILE_UNLOCK_AREAS = SDKRelativeJNI.native_getURLForMobileUnlockAreas(); //移动端解锁区域接口

    /**
     * Serves as the HMAC key both for signing outgoing requests and for checking response
     * signatures, so changing it affects both directions at once.
     */
    private String ANDROID_KEY = SDKRelativeJNI.native_getGeoAndroidKey(); //接入解锁接口时所使用的密钥

    private static String airmapAPIKey = SDKRelativeJNI.native_getGeoAirmapApiKey(); //airmap API key
    private static final String SP_KEY_AIRMAP_API_KEY = "sp_key_airmap_api_key";
    private static final String KEY_SUPPORT_AIRMAP_COUNTRY = "key_support_airmap_country";

    /**
     * 获取当前所使用的airmap API key
     *
     * @return airmap API key
     */
    public static String getAirmapAPIKey() {
        return airmapAPIKey;
    }

    /**
     * 设置内存中当前所使用的airmap API key。
     *
     * @param airmapAPIKey airmap API key
     */
    public static void setAirmapAPIKey(String airmapAPIKey) {
        // The field is static, so the new key applies to every caller at once. It replaces the
        // value from the native default.
        DJIFlyUnlimitManager.airmapAPIKey = airmapAPIKey;
    }

    /**
     * Instance
     */
    private static DJIFlyUnlimitManager instance = null;

    /**
     * 当前区域列表
     */
    private List<DJIFlyUnlimitArea> flyUnlimitAreas = null;
    /**
     * Stored as the application context so the long-lived singleton does not hold on to the
     * caller's context.
     */
    private Context context = null;
    private SharedPreferences sharedPref;
    /**
     * Shared preference editor
     */
    private SharedPreferences.Editor editor;

    /**
     * private constructor
     */
    private DJIFlyUnlimitManager(Context context) {
        // The builder is created and thrown away. Only whatever its constructor does has any
        // effect.
        new DJISDKCacheKey.CacheKeyBuilder();
        this.context = context.getApplicationContext();
        // Preferences come from DJISDKManager's context, not the argument, so the SDK manager must
        // already hold a context when the first instance is built.
        this.sharedPref = PrefsUtils.getSharedPreferences(DJISDKManager.getInstance().getContext());
        this.editor = this.sharedPref.edit();
    }

    /**
     * Clears only the preferences handles. The singleton and its context remain, and a later
     * getInstance returns this same object with null sharedPref and editor.
     */
    public void destroy() {
        this.sharedPref = null;
        this.editor = null;
    }

    /**
     * Creation is guarded by the class lock. The first caller's context is kept, and contexts
     * passed in later calls are ignored.
     */
    public static DJIFlyUnlimitManager getInstance(Context context) {
        synchronized (DJIFlyUnlimitManager.class) {
            if (instance == null) {
                instance = new DJIFlyUnlimitManager(context);
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static synchronized DJIFlyUnlimitManager getInstance() {
        return instance;
    }

    /**
     * Returns the live list set by the last successful updateUnlimitList, not a copy. It is null
     * before any fetch.
     */
    public List<DJIFlyUnlimitArea> getFlyUnlimitAreas() {
        return flyUnlimitAreas;
    }

    /**
     * 从服务器获取限制区域列表。
     * <p>
     * 获取到服务器的限制区域列表后，进行解析。
     *
     * @param listener 获取到限制允许列表后进行的动作、提示
     */
    public void updateUnlimitList(final DJIGetUnlimitAreaCallback listener) {
        // With no network, the listener gets onSuccess(false) rather than an error object. The
        // HTTP request is never sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (listener != null) {
                listener.onSuccess(false);
            }
            return;
        }

        // When the user is not verified, the method returns without calling the listener at all,
        // so callers must not wait on a reply in that case.
        if (!Utils.isVerified()) {
            return;
        }

        String token = Utils.getUserToken();
        if (TextUtils.isEmpty(token)) {
            if (listener != null) {
                listener.onSuccess(false);
            }
            return;
        }

        FinalHttp finalHttp = V_AppUtils.getFinalHttp(context);
        // The token goes into the query string, for example "<UNLIMIT_LIST_URL>?token=abc". The
        // value is not URL-encoded.
        String getListUrl = String.format("%s?token=%s", UNLIMIT_LIST_URL, token);

        AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
            @Override
            public void onStart(final boolean isConcurrentTask) {
            }

            @Override
            public void onLoading(final long count, final long current) {
            }

            @Override
            public void onSuccess(final String fData) {
                // A non-empty body is parsed as a list and replaces flyUnlimitAreas wholesale. An
                // empty body keeps the previous list and reports false.
                if (!TextUtils.isEmpty(fData)) {
                    flyUnlimitAreas = JsonUtils.fromJsonType(fData, new TypeToken<List<DJIFlyUnlimitArea>>() {
                    });
                    if (listener != null) {
                        listener.onSuccess(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess(false);
                    }
                }
            }

            @Override
            public void onFailure(final Throwable ex, final int errorNo, final String strMsg) {
                if (listener != null) {
                    listener.onSuccess(false);
                }
            }
        };

        finalHttp.get(getListUrl, callBack);
    }

    /**
     * 根据IDX检查区域解锁数据，数据无效时回调失败。
     *
     * @param idx      要更新的数据集合ID
     * @param callback 回调接口
     */
    public void refreshUnlimitAreaData(int idx, DJIGetUnlimitAreaCallback callback) {
        String token = Utils.getUserToken();
        // The index must be below the size of the list from updateUnlimitList, and a user token
        // must exist. Otherwise the callback gets false.
        if (flyUnlimitAreas == null || idx >= flyUnlimitAreas.size() || TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onSuccess(false);
            }
            return;
        }

        String key = flyUnlimitAreas.get(idx).key;
        // Only an empty key produces a reply here. With a non-empty key, the method returns
        // without calling the callback.
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onSuccess(false);
            }
        }
    }

    /**
     * Holds the last error code recorded by the unlock paths: 17 when unlimitArea finds no
     * removable area, and 400 when unlimitAreaApply sees a response signature mismatch.
     */
    private int mErrorCode = 0;

    /**
     * 从服务器拉取解锁区域列表
     *
     * @param callback 回调信息
     */
    public void getLicenseAreaList(final GetUnlockListCallback callback) {
        // No network is reported through onFailure with the description of DJIError.NO_NETWORK.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                DJIError error = DJIError.NO_NETWORK;
                callback.onFailure(error.getDescription());
            }
            return;
        }

        // An unverified user only produces a log line. No callback is made.
        if (!Utils.isVerified()) {
            NFZLogUtil.LOGD("getLicenseAreaList app not log");
            return;
        }

        // Acts as a busy gate. When it refuses, the else branch reports COMMON_SYSTEM_BUSY. Every
        // branch of the response handler below calls stopUpdatingUnlockedFlyZone to pair with this
        // call, and any new branch has to do the same.
        if (DatabaseAvailabilityCentralController.getInstance().startUpdatingUnlockedFlyZone()) {
            String account = Utils.getUserEmail();
            String token = Utils.getUserToken();
            // Only the first page of up to 30 entries is requested, and no further pages are
            // fetched here.
            int page = 1;
            int pageSize = 30;
            // The time is in milliseconds here, whereas the license endpoints below send seconds.
            long time = System.currentTimeMillis();
            String os = "android";
            String appVersion = DJISDKManager.getInstance().getSDKVersion();
            String version = "1.1";
            StringBuilder signStringBuilder = new StringBuilder();
            // Fields are joined with no separators in this exact order. For example, account
            // "u@x", page 1 and size 30 start the string as "u@x130", followed by time, token, os,
            // appVersion and version. Reordering the fields changes the HMAC.
            signStringBuilder.append(account).append(page).append(pageSize).append(time).append(token).append(os).append(appVersion).append(version);
            String signature = FlyZoneUtil.encryptHmacSha256(signStringBuilder.toString(), ANDROID_KEY);

            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("account", account);
            ajaxParams.put("page", page + "");
            ajaxParams.put("size", pageSize + "");
            ajaxParams.put("time", time + "");
            ajaxParams.put("token", token);
            ajaxParams.put("os", os);
            ajaxParams.put("appVersion", appVersion);
            ajaxParams.put("version", version);
            ajaxParams.put("signature", signature);
            V_AppUtils.getFinalHttp(context).post(LINCENSE_UNLOCK_LIST_URL, ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onStart(boolean isConcurrentTask) {
                }

                @Override
                public void onLoading(long count, long current) {

                }

                @Override
                public void onSuccess(String data) {
                    // Unparseable JSON gives null, which is reported as the failure text with
                    // "300" appended, and the gate is released.
                    DJILicenseUnlockListResult res = JsonUtils.fromJson(data, DJILicenseUnlockListResult.class);
                    NFZLogUtil.LOGD("getLicenseAreaList onSuccess");
                    if (res == null) {
                        NFZLogUtil.LOGD("getLicenseAreaList result null");
                        if (callback != null) {
                            String errPrompt = context.getString(R.string.nfz_unlimit_fail_toast_txt) + "300";
                            callback.onFailure(errPrompt);
                        }
                        DatabaseAvailabilityCentralController.getInstance().stopUpdatingUnlockedFlyZone();
                        return;
                    }

                    // The check runs when a signature is present or the status is 200. The
                    // expected value is the HMAC of status followed by time, so status 200 with
                    // time 1700 signs "2001700". A mismatch is reported with the prompt for 400.
                    if (res.signature != null || res.status == 200) {
                        String signatureString = res.status + "" + res.time;
                        String serverSignature = FlyZoneUtil.encryptHmacSha256(signatureString, ANDROID_KEY);
                        if (!serverSignature.equals(res.signature)) {
                            NFZLogUtil.LOGD("getLicenseAreaList result signature wrong");
                            if (callback != null) {
                                callback.onFailure(DJIFUErrorCode.getServerErrorPrompt(context, 400));
                            }
                            DatabaseAvailabilityCentralController.getInstance().stopUpdatingUnlockedFlyZone();
                            return;
                        }
                    }

                    // Success needs status 200 and a non-empty data list. Status 200 with empty
                    // data falls into the else branch and is reported through
                    // getServerErrorPrompt(200).
                    if (res.status == 200 && !res.data.isEmpty()) {
                        NFZLogUtil.LOGD("getLicenseAreaList result status == 200");
                        FlyforbidDbManager db = FlyforbidDbManager.getInstance();
                        List<UnlockListItem> unlockListResult = new ArrayList<UnlockListItem>();
                        for (DJILicenseUnlockListResult.ListData item : res.data) {
                            // Disabled entries are skipped before their signature is checked, so
                            // they are neither verified nor stored.
                            if (item.disable.equals("1")) {
                                continue;
                            }

                            // Each item has its own signature over eighteen fields joined with no
                            // separators, in this order. Any change to the order or the field set
                            // makes every item fail verification.
                            String selfSig = item.id + item.account + item.begin_at + item.end_at + item.country + item.city + item.areas_type + item.areas_id + item.location + item.places + item.type + item.sn + item.timezone + item.disable + item.status + item.begin_time + item.end_time + item.os;
                            selfSig = FlyZoneUtil.encryptHmacSha256(selfSig, ANDROID_KEY);
                            // A bad item reports onFailure and the loop continues. The same
                            // callback can therefore receive several onFailure calls followed by
                            // onSuccess for the remaining items.
                            if (!selfSig.equals(item.signature)) {
                                NFZLogUtil.LOGD("getLicenseAreaList id: " + item.id + " signature is wrong.");
                                if (callback != null) {
                                    callback.onFailure(DJIFUErrorCode.getServerErrorPrompt(context, 400));
                                }
                                continue;
                            }

                            String areaIdsStr = item.areas_id;
                            // areas_id is a comma list such as "12,34", which gives two records.
                            // Each piece must be a plain integer, because Integer.valueOf throws
                            // on anything else, including surrounding spaces.
                            String[] areaIds = areaIdsStr.split(",");

                            for (String areaIdStr : areaIds) {
                                UnlimitAreaRecordElement element = new UnlimitAreaRecordElement(Integer.valueOf(areaIdStr), item.begin_time, item.end_time, item.sn, Utils.getUserEmail(), true);
                                // Any existing row for the same area_id is deleted before saving.
                                // The table keeps one record per area, and a later item overrides
                                // an earlier one.
                                if (db.findAllByWhere(UnlimitAreaRecordElement.class, "area_id=" + element.area_id).size() > 0) {
                                    db.deleteByWhere(UnlimitAreaRecordElement.class, "area_id=" + element.area_id);
                                }
                                db.save(element);

                                // Duplicates are dropped only when they match the last entry
                                // added. For "5,5" one display item is added, but for "5,6,5"
                                // three are added.
                                if (unlockListResult.size() == 0 || unlockListResult.get(unlockListResult.size() - 1).id != element.area_id) {
                                    unlockListResult.add(new UnlockListItem(element.area_id, "", item.location, item.begin_at, item.end_at, item.status, item.areas_type, item.os, item.sn));
                                }
                            }
                        }

                        //缓存unlocked list
                        db.deleteAll(UnlockListItem.class);
                        // The cache is cleared first, so UnlockListItem always mirrors just this
                        // fetched page. Records in UnlimitAreaRecordElement are updated per area
                        // rather than cleared.
                        db.saveManyTransaction(unlockListResult);

                        if (callback != null) {
                            callback.onSuccess(UnlockDetailShowItem.convertFromUnlockListItem(unlockListResult));
                        }
                        DatabaseAvailabilityCentralController.getInstance().stopUpdatingUnlockedFlyZone();
                    } else {
                        if (callback != null) {
                            // Any other status is mapped to a localized prompt by DJIFUErrorCode.
                            String errorPrompt = DJIFUErrorCode.getServerErrorPrompt(context, res.status);
                            callback.onFailure(errorPrompt);
                        }
                        DatabaseAvailabilityCentralController.getInstance().stopUpdatingUnlockedFlyZone();
                        NFZLogUtil.LOGD("getLicenseAreaList result status or data wrong");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    if (callback != null) {
                        callback.onFailure(strMsg);
                    }
                    DatabaseAvailabilityCentralController.getInstance().stopUpdatingUnlockedFlyZone();
                    NFZLogUtil.LOGD("getLicenseAreaList onFailure: " + t);
                }
            });
        } else {
            // Reached when the update gate is already held. No request is made.
            if (callback != null) {
                DJIError error = DJIError.COMMON_SYSTEM_BUSY;
                callback.onFailure(error.getDescription());
            }
        }
    }

    /**
     * 从服务获取所有限飞区解锁的数据。
     * <p>
     * type有两种，
     * 1：新解锁机制。根据授权码获取限飞区解锁数据
     * 2：老解锁机制。获取解锁区域列表
     *
     * @param type:      LICENSE_UNLOCK  和  OLD_GEO_UNLOCK 两种
     * @param callback 回调处理信息
     */
    public void fetchFlyfrbUnlockDataFromServer(OfflineUnlockDataType type, final GetUnlockListCallback callback) {
        // A type that matches neither constant, including null, does nothing and never calls the
        // callback.
        if (type == OfflineUnlockDataType.LICENSE_UNLOCK) {
            fetchUnlockLicenseFromServer(callback);
        } else if (type == OfflineUnlockDataType.OLD_GEO_UNLOCK) {
            getLicenseAreaList(callback);
        }
    }

    /**
     * 基于authorization的新解锁机制，从服务器获取离线解锁的Licenses。
     * <p>
     * 解锁数据保存在本地数据库中。
     *
     * @param callback 回调信息。
     */
    public void fetchUnlockLicenseFromServer(final GetUnlockListCallback callback) {
        // Unlike getLicenseAreaList, the network check comes before taking the gate, so no release
        // is needed here.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onFailure(DJIError.NO_NETWORK.getDescription());
            }
            return;
        }

        // When the controller refuses to start an update, the method returns with no callback.
        if (!DJIFlyForbidController.getInstance().startUpdateLicense()) {
            return;
        }

        // The gate is already taken at this point, so this early exit releases it before
        // returning.
        if (!Utils.isVerified()) {
            DJIFlyForbidController.getInstance().stopUpdatingLicense();
            NFZLogUtil.LOGD("getLicenseAreaList app not log");
            return;
        }

        String account = Utils.getUserEmail();
        String os = "android";
        String version = DJISDKManager.getInstance().getSDKVersion();
        // Timestamp in seconds. For example, 1700000000123 ms becomes "1700000000".
        long nowTS = System.currentTimeMillis() / 1000;
        String timestamp = "" + nowTS;
        String page_no = "1";
        String page_size = "" + 30;

        // The signature covers account, os, version, timestamp, page_no and page_size joined in
        // that order. The "token" form field below carries the account value, not the user token.
        String signature = FlyZoneUtil.encryptHmacSha256(account + os + version + timestamp + page_no + page_size, ANDROID_KEY);

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("token", account);
        ajaxParams.put("os", os);
        ajaxParams.put("app_version", version);
        ajaxParams.put("timestamp", timestamp);
        ajaxParams.put("page_no", page_no);
        ajaxParams.put("page_size", page_size);
        ajaxParams.put("signature", signature);
        V_AppUtils.getFinalHttp(context).post(FETCH_ALL_UNLOCK_LICENSE_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onStart(boolean isConcurrentTask) {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String data) {
                OfflineLicenseListResult res = JsonUtils.fromJson(data, OfflineLicenseListResult.class);
                if (res == null) {
                    NFZLogUtil.LOGD("fetchUnlockLicenseFromServer ret null");
                    DJIFlyForbidController.getInstance().stopUpdatingLicense();
                    if (callback != null) {
                        String errPrompt = context.getString(R.string.nfz_unlimit_fail_toast_txt) + "300";
                        callback.onFailure(errPrompt);
                    }
                    return;
                }

                // For this endpoint, status 0 means success. The old list endpoint uses 200.
                if (res.status != 0) {
                    DJIFlyForbidController.getInstance().stopUpdatingLicense();
                    if (callback != null) {
                        String errPrompt = DJIFUErrorCode.getServerErrorPrompt(context, res.status);
                        callback.onFailure(errPrompt);
                    }
                    return;
                }

                List<FlyfrbLicenseGroupData> licenseGroupDatas = new ArrayList<FlyfrbLicenseGroupData>();
                List<FlyfrbLicenseInfo> licenseInfos = new ArrayList<FlyfrbLicenseInfo>();

                // Each returned group is stored as one row holding the raw license string, which
                // getLocalMatchLicense later Base64-decodes. Its non-disabled descriptions are
                // tagged with the group's sn and the current user id so isLocalExistCurGeoLicense
                // can match them.
                for (OfflineLicenseListResult.LicensesData licensesData : res.result) {
                    FlyfrbLicenseGroupData licenseGroupData = new FlyfrbLicenseGroupData();
                    licenseGroupData.user_id = Utils.getUserId();
                    licenseGroupData.fc_sn = licensesData.sn;
                    licenseGroupData.data = licensesData.license;
                    licenseGroupDatas.add(licenseGroupData);

                    for (FlyfrbLicenseInfo licenseInfo : licensesData.description) {
                        if (licenseInfo.disable) {
                            continue;
                        }
                        licenseInfo.fc_sn = licensesData.sn;
                        licenseInfo.user_id = Utils.getUserId();
                        licenseInfos.add(licenseInfo);
                    }
                }
                FlyforbidDbManager db = FlyforbidDbManager.getInstance();
                // Both tables are wiped and refilled from this single page. The two saves are
                // separate transactions, in group-then-info order.
                db.deleteAll(FlyfrbLicenseGroupData.class);
                db.saveManyTransaction(licenseGroupDatas);
                db.deleteAll(FlyfrbLicenseInfo.class);
                db.saveManyTransaction(licenseInfos);

                // The gate is released before the callback, so a callback may start the next
                // update.
                DJIFlyForbidController.getInstance().stopUpdatingLicense();
                if (callback != null) {
                    callback.onSuccess(UnlockDetailShowItem.convertFromFlyfrbLicenseInfo(licenseInfos));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Transport failures release the gate first, then pass on the library's message.
                DJIFlyForbidController.getInstance().stopUpdatingLicense();
                if (callback != null) {
                    callback.onFailure(strMsg);
                }
            }
        });
    }

    /**
     * 使用新解锁机制，应用授权码，尝试解锁限飞区。
     * <p>
     * 飞机上无可用授权时，先查找本地授权，没有则向服务器申请。
     *
     * @param latitude      飞行器纬度
     * @param longitude     飞行器经度
     * @param canRemoveArea 当前飞机需要解锁的区域
     * @param callback      回调信息
     */
    public void handleLicenseUnlock(final double latitude, final double longitude, final List<FlyForbidElement> canRemoveArea, final DJIApplyUnlockCallback callback) {
        // canRemoveArea must be non-null. Its area ids are what the aircraft, the local database
        // and the server are each asked about.
        List<Integer> temp = new ArrayList<Integer>();
        for (FlyForbidElement flyForbidElement : canRemoveArea) {
            temp.add(flyForbidElement.area_id);
        }
        final List<Integer> areaIds = temp;
        // First asks the aircraft whether it already holds a license covering these areas. A
        // result of 0 means yes, and its license id is returned at once. Callback must be
        // non-null, because every branch calls it without a check.
        DataADS_BGetLicenseId.getInstance().setAreaIds(areaIds).start(new SdrSetCallback() {
            @Override
            public void onSuccess(Object model) {
                DataADS_BGetLicenseId ret = ((DataADS_BGetLicenseId) model);
                if (ret.getResult() == 0) {
                    callback.onSuccess(ret.getLicenseId());
                } else {
                    // Fallback order is a stored local license first, then a new application to
                    // the server.
                    final String userId = Utils.getUserId();
                    final String fc_sn = SerialNumberProvider.getInstance().getSerialNumber();
                    final int licenseId;
                    // The helper returns -1 when no valid local license covers the areas. Any
                    // other value is the license id reported on success.
                    if ((licenseId = isLocalExistCurGeoLicense(userId, fc_sn, areaIds)) != -1) {
                        // The blob is chosen by user and serial number only, not by the matched
                        // license id. When no blob matches, the failure text gets "303" appended.
                        byte[] wlData = getLocalMatchLicense(userId, fc_sn);
                        if (wlData == null) {
                            String errorPrompt = context.getString(R.string.nfz_unlimit_fail_toast_txt) + "303";
                            callback.onFailed(errorPrompt);
                            return;
                        }
                        // The encrypted license bytes go to the aircraft. Only a successful
                        // transfer reports the matched license id.
                        DJIWhiteListManager.getInstance().sendEncryptedLicenseToAircraft(wlData, new WhiteListSendCallback() {
                            @Override
                            public void onProgressChange(int percent) {

                            }

                            @Override
                            public void onSucceed() {
                                callback.onSuccess(licenseId);
                            }

                            @Override
                            public void onFail(final DJIError descriptor) {
                                callback.onFailed(descriptor.toString());
                            }
                        });
                    } else {
                        applyLicenseFromServer(canRemoveArea, latitude, longitude, new ApplyLicenseCallback() {
                            @Override
                            public void onFailed(final String s) {
                                callback.onFailed(s);
                            }

                            @Override
                            public void onSuccess(final int id, final String lic) {
                                final int areaId = id;
                                // The server returns the license as Base64, which is decoded with
                                // NO_WRAP before sending.
                                byte[] wlData = Base64.decode(lic, Base64.NO_WRAP);
                                DJIWhiteListManager.getInstance().sendEncryptedLicenseToAircraft(wlData, new WhiteListSendCallback() {
                                    @Override
                                    public void onProgressChange(int percent) {

                                    }

                                    @Override
                                    public void onSucceed() {
                                        // The id reported here is the server's unlock_apply_id, as
                                        // passed by applyLicenseFromServer.
                                        callback.onSuccess(areaId);
                                    }

                                    @Override
                                    public void onFail(final DJIError descriptor) {
                                        callback.onFailed(descriptor.toString());
                                    }
                                });
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                // An aircraft command failure is reported using the Ccode's string form.
                callback.onFailed(ccode.toString());
            }
        });
    }

    /**
     * 查找本地数据库是否存在有效的解锁授权
     *
     * @param userId  用户ID
     * @param fc_sn   飞控SN
     * @param areaIds 需要解锁的区域ID
     * @return 匹配的授权ID，不存在时返回-1
     */
    private int isLocalExistCurGeoLicense(String userId, String fc_sn, List<Integer> areaIds) {
        // Loads every stored license description. Rows for other users or aircraft are filtered
        // out in memory only, and the database is not changed.
        List<FlyfrbLicenseInfo> infolist = DJIFlyForbidController.getInstance(context).getDb().findAll(FlyfrbLicenseInfo.class);
        if (infolist == null || infolist.isEmpty()) return -1;

        // 校验用户ID、飞机SN和授权有效期
        for (int i = infolist.size() - 1; i >= 0; i--) {
            FlyfrbLicenseInfo info = infolist.get(i);
            if (info.user_id.equals(userId) && info.fc_sn.equals(fc_sn)) {
                long now_time = FlyforbidUtils.getCurTimeStamp(context);
                // start_at and end_at are parsed as longs and are inclusive. With start 100 and
                // end 200, a time of 200 is valid and 201 is expired. A non-numeric value throws.
                if (now_time < Long.parseLong(info.start_at) || now_time > Long.parseLong(info.end_at)) {
                    infolist.remove(i);
                    continue;
                }

                if (info.containsGeoAreaIds(areaIds)) {
                    return info.license_id;
                }
            } else {
                infolist.remove(i);
            }

        }
        return -1;
    }

    /**
     * 从本地获取匹配的LICENSE数据。
     *
     * @param userId      用户ID
     * @param flyControl: 飞机序列号
     * @return byte[] 数据
     */
    private byte[] getLocalMatchLicense(String userId, String flyControl) {
        // Walks from the end, so the most recently stored group for this user and serial number
        // wins.
        List<FlyfrbLicenseGroupData> datalist = DJIFlyForbidController.getInstance(context).getDb().findAll(FlyfrbLicenseGroupData.class);
        if (datalist == null || datalist.isEmpty())
            return null;
        for (int i = datalist.size() - 1; i >= 0; i--) {
            FlyfrbLicenseGroupData data = datalist.get(i);
            if (data.user_id.equals(userId) && data.fc_sn.equals(flyControl)) {
                return Base64.decode(data.data, Base64.NO_WRAP);
            }
        }
        return null;
    }

    /**
     * 解锁限飞区，支持授权码方式时使用授权码解锁
     *
     * @param areaIds   需要解锁ID列表
     * @param completion 执行结果
     * @param callback   执行过程状况
     */
    public void unlimitArea(@Size(min = 1) final ArrayList<Integer> areaIds, @Nullable final CommonCallbacks.CompletionCallback completion, final DJIUnlimitCallback callback) {
        // Position comes from the latest OSD push and may lag behind the aircraft's real position.
        DataOsdGetPushCommon droneData = DataOsdGetPushCommon.getInstance();
        final double latitude = droneData.getLatitude();
        final double longitude = droneData.getLongitude();

        // Asks the controller which forbidden areas at this position can be removed. An empty
        // result sets mErrorCode to 17 and reports the failure text with 301 appended.
        final List<FlyForbidElement> removedList = DJIFlyForbidController.getInstance().removeItemFromCheckResult(latitude, longitude);

        if (removedList.isEmpty()) {
            mErrorCode = 17;
            DJILog.d(TAG, "CAN NOT UNLIMIT!");
            if (callback != null) {
                callback.onFailed(context.getString(R.string.nfz_unlimit_fail_toast_txt) + 301);
            }
            return;
        }

        // The controller decides the path. areaIds is used only by the direct server path, while
        // the license path works from removedList.
        if (DJIFlyForbidController.getInstance(context).useLicenseUnlock()) {
            handleLicenseUnlock(latitude, longitude, removedList, new DJIApplyUnlockCallback() {
                @Override
                public void onSuccess(int id) {
                    // After the license is on the aircraft, its id is enabled there. Only then is
                    // success reported.
                    WhiteListLicense license = new WhiteListLicense();
                    license.setLicenseId(id);
                    DJIWhiteListManager.getInstance().setLicenseEnabled(license, true, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            // On the license path, only callback is used and completion is never
                            // called. A null callback simply drops the result.
                            if (callback == null) {
                                return;
                            }
                            if (error == null) {
                                callback.onSuccess();
                            } else {
                                callback.onFailed(error.toString());
                            }
                        }
                    });
                }

                @Override
                public void onFailed(final String message) {
                    if (callback != null) {
                        callback.onFailed(message);
                    }
                }

            });
        } else {
            // The direct path reports only through completion, so callback is never called here.
            sdkUnlockFlyZones(areaIds, completion);
        }
    }

    /**
     * 向服务器申请解锁指定区域。<br>
     * eles 要解锁的区域，会由逗号隔开<br>
     * lat/lng 当前飞机位置<br>
     *
     * @param eles     要解锁的区域
     * @param lat      当前纬度
     * @param lng      当前经度
     * @param callback 回调信息
     */
    private void unlimitAreaApply(List<FlyForbidElement> eles, double lat, double lng, final DJIUnlimitCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                DJIError error = DJIError.NO_NETWORK;
                callback.onFailed(error.getDescription());
            }
            return;
        }

        final String account = Utils.getUserEmail();
        String time = String.format(Locale.getDefault(), "%d", System.currentTimeMillis());
        String token = Utils.getUserToken();
        String os = "android";
        String appVersion = DJISDKManager.getInstance().getSDKVersion();

        String country = "unknown";
        String city = "unknown";
        String area_ids = "";

        // Builds "1,2," and then trims the last character to get "1,2". eles must be non-empty,
        // because an empty list would make substring throw.
        for (FlyForbidElement ele : eles) {
            String areaStr = ele.area_id + ",";
            area_ids += areaStr;
        }
        area_ids = area_ids.substring(0, area_ids.length() - 1);

        // The data source value is sent as areas_type and is also part of the signature.
        String lisenceId = DJIFlyForbidController.getDataSource(context);
        final String sn = SerialNumberProvider.getInstance().getSerialNumber();

        // Concatenation order: account, lat, lng, country, city, data source, ids, time, token,
        // os, appVersion, sn. The query below must carry the same values.
        String signatureString = account + String.valueOf(lat) + String.valueOf(lng) + country + city + lisenceId + area_ids + time + token + os + appVersion + sn;
        String signature = FlyZoneUtil.encryptHmacSha256(signatureString, ANDROID_KEY);

        // Values are inserted into the URL exactly as they are, without URL encoding.
        String url = String.format("%s&account=%s&lat=%s&lng=%s&country=%s&city=%s&areas_type=%s&areas_id=%s&time=%s&token=%s&os=%s&appVersion=%s&sn=%s&signature=%s",
                MOBILE_UNLOCK_AREAS, account, lat, lng, country, city, lisenceId, area_ids, time, token, os, appVersion, sn, signature);
        FinalHttp finalHttp = V_AppUtils.getFinalHttp(context);
        // 不记录带有token的完整URL
        NFZLogUtil.LOGD(MOBILE_UNLOCK_AREAS);
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart(final boolean isConcurrentTask) {
            }

            @Override
            public void onLoading(final long count, final long current) {

            }

            @Override
            public void onSuccess(final String fData) {
                NFZLogUtil.LOGD("MOBILE_UNLOCK_AREAS onSuccess");
                DJIUnlimitUnlockApplyResult res = JsonUtils.fromJson(fData, DJIUnlimitUnlockApplyResult.class);
                if (res == null) {
                    if (callback != null) {
                        String errPrompt = context.getString(R.string.nfz_unlimit_fail_toast_txt) + "300";
                        callback.onFailed(errPrompt);
                    }
                    return;
                }

                if (res.signature != null || res.status == 200) {
                    // The expected string is status, time, areas_type, areas_id and
                    // unlock_apply_id joined. For example, 200, 5, "x", "1,2" and "9" give
                    // "2005x1,29".
                    String signatureString = String.format("%d%d%s%s%s", res.status, res.time, res.areas_type, res.areas_id, res.unlock_apply_id);
                    String serverSignature = FlyZoneUtil.encryptHmacSha256(signatureString, ANDROID_KEY);
                    if (!serverSignature.equals(res.signature)) {
                        mErrorCode = 400;
                        if (callback != null) {
                            callback.onFailed(DJIFUErrorCode.getServerErrorPrompt(context, 400));
                        }
                        return;
                    }
                }

                // Success needs status 200 and an unlock_apply_id above 1, so "0" and "1" count as
                // failures. A non-numeric id throws in parseInt.
                if (res.status == 200 && Integer.parseInt(res.unlock_apply_id) > 1) {
                    // Local removal, the event post and the callback all run on a new thread, so
                    // the callback does not arrive on the HTTP callback's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Removal here is keyed by user id. sdkUnlockFlyZones passes the
                            // account email instead.
                            DJIFlyForbidController.getInstance().removeArrayFromCheckResult(eles, Utils.getUserId(), SerialNumberProvider.getInstance().getSerialNumber());
                            // Posts the shared DataFlycGetPushRequestLimitUpdate instance so
                            // EventBus subscribers of that type are notified after the removal.
                            EventBus.getDefault().post(DataFlycGetPushRequestLimitUpdate.getInstance());

                            if (callback != null) {
                                callback.onSuccess();
                            }

                        }
                    }).start();
                } else {
                    if (callback != null) {
                        String errorPrompt = DJIFUErrorCode.getServerErrorPrompt(context, (int) res.status);
                        callback.onFailed(errorPrompt);
                    }
                }
            }

            @Override
            public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
                if (callback != null) {
                    callback.onFailed(strMsg);
                }
            }
        });
    }

    /**
     * 通过服务器申请解锁指定的限飞区域
     *
     * @param areaIds    需要解锁的区域
     * @param completion 回调信息
     */
    public void sdkUnlockFlyZones(@Size(min = 1) final ArrayList<Integer> areaIds, @Nullable final CommonCallbacks.CompletionCallback completion) {
        if (!NetworkUtils.isNetworkAvailable()) {
            if (completion != null) {
                completion.onResult(DJIError.NO_NETWORK);
            }
            return;
        }

        // The elements are looked up up front so the worker thread can remove exactly these from
        // the check result after the server approves.
        final List<FlyForbidElement> eles = DJIFlyForbidController.getInstance().getFlyForbidElementsByIds(areaIds);
        final String account = Utils.getUserEmail();
        String time = String.format(Locale.getDefault(), "%d", System.currentTimeMillis());
        String token = Utils.getUserToken();
        String os = "android";
        String appVersion = DJISDKManager.getInstance().getSDKVersion();

        String country = "unknown";
        String city = "unknown";
        String area_ids = "";

        // Unlike unlimitAreaApply, an empty list leaves area_ids as "" instead of throwing,
        // because of the length guard.
        for (Integer aId : areaIds) {
            String areaStr = aId + ",";
            area_ids += areaStr;
        }
        if (area_ids.length() > 0) {
            area_ids = area_ids.substring(0, area_ids.length() - 1);
        }


        String lisenceId = DJIFlyForbidController.getInstance().getDataSource(context);
        double latitude = DataOsdGetPushCommon.getInstance().getLatitude();
        double longitude = DataOsdGetPushCommon.getInstance().getLongitude();

        // A missing serial number fails with FLIGHT_CONTROLLER_SERIAL_NUMBER_IS_NOT_READY through
        // ProductEventDispatcher. This check comes after the network check.
        if (SerialNumberProvider.getInstance().getSerialNumber() == null) {
            ProductEventDispatcher.invokeCallback(completion, DJIGeoError.FLIGHT_CONTROLLER_SERIAL_NUMBER_IS_NOT_READY);
            return;
        }

        final String sn = SerialNumberProvider.getInstance().getSerialNumber();

        // Same field order as unlimitAreaApply, but the position is read here rather than passed
        // in.
        String signatureString = account + String.valueOf(latitude) + String.valueOf(longitude) + country + city + lisenceId + area_ids + time + token + os + appVersion + sn;
        String signature = FlyZoneUtil.encryptHmacSha256(signatureString, ANDROID_KEY);

        String url = String.format("%s&account=%s&lat=%s&lng=%s&country=%s&city=%s&areas_type=%s&areas_id=%s&time=%s&token=%s&os=%s&appVersion=%s&sn=%s&signature=%s",
                MOBILE_UNLOCK_AREAS, account, latitude, longitude, country, city, lisenceId, area_ids, time, token, os, appVersion, sn, signature);
        FinalHttp finalHttp = V_AppUtils.getFinalHttp(context);
        // 不记录带有token的完整URL
        NFZLogUtil.LOGD(MOBILE_UNLOCK_AREAS);
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onStart(final boolean isConcurrentTask) {
            }

            @Override
            public void onLoading(final long count, final long current) {

            }

            @Override
            public void onSuccess(final String fData) {
                NFZLogUtil.LOGD("MOBILE_UNLOCK_AREAS onSuccess");
                DJIUnlimitUnlockApplyResult res = JsonUtils.fromJson(fData, DJIUnlimitUnlockApplyResult.class);
                // Parse errors, signature mismatches and transport failures all map to
                // COMMON_EXECUTION_FAILED. Only a rejected application gets its own error.
                if (res == null) {
                    if (completion != null) {
                        completion.onResult(DJIError.COMMON_EXECUTION_FAILED);
                    }
                    return;
                }

                if (res.signature != null || res.status == 200) {
                    String signatureString = String.format("%d%d%s%s%s", res.status, res.time, res.areas_type, res.areas_id, res.unlock_apply_id);
                    String serverSignature = FlyZoneUtil.encryptHmacSha256(signatureString, ANDROID_KEY);
                    if (!serverSignature.equals(res.signature)) {
                        if (completion != null) {
                            completion.onResult(DJIError.COMMON_EXECUTION_FAILED);
                        }
                        return;
                    }
                }

                // Same acceptance rule as unlimitAreaApply: status 200 and an unlock_apply_id
                // greater than 1.
                if (res.status == 200 && Integer.parseInt(res.unlock_apply_id) > 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Removal runs on a worker thread, keyed by account and the serial
                            // number captured before the request.
                            DJIFlyForbidController.getInstance().removeArrayFromCheckResult(eles, account, sn);
                            EventBus.getDefault().post(DataFlycGetPushRequestLimitUpdate.getInstance());

                            if (completion != null) {

                                // A null error signals success, following the CompletionCallback
                                // convention.
                                completion.onResult(null);
                            }
                        }
                    }).start();
                } else {
                    if (completion != null) {
                        completion.onResult(DJIGeoError.COULD_NOT_FIND_UNLOCKED_RECORD_IN_THE_SERVER);
                    }
                }
            }

            @Override
            public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
                if (completion != null) {
                    completion.onResult(DJIError.COMMON_EXECUTION_FAILED);
                }
            }
        });
    }

    /**
     * 离线解锁数据的类型
     */
    public enum OfflineUnlockDataType {
        /**
         * 新的解锁方式，根据证书数据，进行解锁
         */
        LICENSE_UNLOCK,
        /**
         * 老的解锁方式
         */
        OLD_GEO_UNLOCK
    }



    /**
     * LICENSE_UNLOCK方式，获取权限
     *
     * @param ele       需要解锁的区域
     * @param latitude  飞机当前纬度
     * @param longitude 飞机当前经度
     * @param callback  回调信息
     */
    public void applyLicenseFromServer(List<FlyForbidElement> ele, double latitude, double longitude, final ApplyLicenseCallback callback) {
        // Callers must pass a non-null callback. The transport failure branch calls it
        // unconditionally.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (callback != null) {
                callback.onFailed(DJIError.NO_NETWORK.getDescription());
            }
            return;
        }

        String areaIds = "";
        String description = "";
        // A null list substitutes fixed area id and description values in place of real areas.
        if (ele == null) {
            areaIds = "8724";
            description = "baoana";
        } else {
            for (FlyForbidElement element : ele) {
                // Ids are joined with commas and no trailing comma, for example 12 and 34 give
                // "12,34". Names are joined with no separator, so "A" and "B" give "AB".
                areaIds += (areaIds.isEmpty() ? "" : ",") + element.area_id;
                description += element.name;
            }
        }

        String areasType = "airmap";
        String sn = SerialNumberProvider.getInstance().getSerialNumber();
        String token = Utils.getUserToken();
        String os = "android";
        String version = DJISDKManager.getInstance().getSDKVersion();
        int platform = 1;
        int level = 0;
        // Timestamp in seconds, matching fetchUnlockLicenseFromServer.
        long nowTS = System.currentTimeMillis() / 1000;
        String timestamp = nowTS + "";

        // Order is lat, lng, areas type, ids, sn, token, os, version, description, platform,
        // level, timestamp. A latitude of 22.5 and longitude 113.9 start the string as
        // "22.5113.9airmap". The form fields must carry identical values.
        String signatureString = latitude + "" + longitude + areasType + areaIds + sn + token + os + version + description + platform + level + timestamp;
        String signature = FlyZoneUtil.encryptHmacSha256(signatureString, ANDROID_KEY);

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("lat", latitude + "");
        ajaxParams.put("lng", longitude + "");
        ajaxParams.put("areas_type", areasType);
        ajaxParams.put("areas_id", areaIds);
        ajaxParams.put("sn", sn);
        ajaxParams.put("token", token);
        ajaxParams.put("os", os);
        ajaxParams.put("app_version", version);
        ajaxParams.put("description", description);
        ajaxParams.put("platform", platform + "");
        ajaxParams.put("level", level + "" );
        ajaxParams.put("timestamp", timestamp);
        ajaxParams.put("signature", signature);
        V_AppUtils.getFinalHttp(context).post(GEO_UNLOCK_LICENSE_APPLY_URL, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onStart(boolean isConcurrentTask) {
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(String data) {
                FlyfrbLicenseApplyResult res = JsonUtils.fromJson(data, FlyfrbLicenseApplyResult.class);
                if (res == null) {
                    if (callback != null) {
                        String errPrompt = context.getString(R.string.nfz_unlimit_fail_toast_txt) + "300";
                        callback.onFailed(errPrompt);
                    }
                    return;
                }

                // Status 0 is success. Any other status becomes a localized prompt from
                // DJIFUErrorCode.
                if (res.status != 0) {
                    if (callback != null) {
                        String errorPrompt = DJIFUErrorCode.getServerErrorPrompt(context, res.status);
                        callback.onFailed(errorPrompt);
                    }
                    return;
                }

                if (callback != null) {
                    // unlock_apply_id is handed on as the license id, together with the Base64
                    // license string for the aircraft.
                    callback.onSuccess(res.unlock_apply_id, res.license);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callback.onFailed(strMsg);
            }
        });
    }
}
