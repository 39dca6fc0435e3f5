/*
 * Process-wide singleton of session, app and product identifiers, read once from
 * DJIAnalyticsHeaderManager when first created. It also carries a log-file hash that DJISDKLogBook
 * sets before each serialization. It serializes to a flat JSON object of nine string fields.
 */
package dji.internal.sdklogs.model;

import android.text.TextUtils;

import dji.internal.analytics.helper.DJIAnalyticsHeaderManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DJISDKLogMetadata {
    private static DJISDKLogMetadata instance;
    private String installIdentifier;
    private String connectedSessionIdentifier;
    private String logFileHash;
    private String registeredSessionIdentifier;
    private String productName;
    private String appKey;
    private String productSN;
    private String productFirmwareVersion;
    private String sdkVersion;

    /**
     * Lazy creation under a lock. Identifiers are captured on the first call and never re-read, so
     * later changes in DJIAnalyticsHeaderManager are not reflected.
     */
    public static synchronized DJISDKLogMetadata getInstance() {
        if (null == instance) {
            instance = new DJISDKLogMetadata();
        }
        return instance;
    }

    /**
     * Empty or null values become "N/A", except productName, which becomes "unknown". Only
     * logFileHash can be empty, until setLogFileHash is called.
     */
    private DJISDKLogMetadata() {
        this.installIdentifier = DJIAnalyticsHeaderManager.getInstance().getInstallId();
        this.connectedSessionIdentifier = DJIAnalyticsHeaderManager.getInstance().getConnectedSessionId();
        this.registeredSessionIdentifier = DJIAnalyticsHeaderManager.getInstance().getRegisteredSessionId();
        this.productName = DJIAnalyticsHeaderManager.getInstance().getProductName();
        this.appKey = DJIAnalyticsHeaderManager.getInstance().getAppKey();
        this.productSN = DJIAnalyticsHeaderManager.getInstance().getProductId();
        this.productFirmwareVersion = DJIAnalyticsHeaderManager.getInstance().getProductFirmwareVersion();
        this.sdkVersion = DJIAnalyticsHeaderManager.getInstance().getSDKVersion();
        this.logFileHash = "";
        if (TextUtils.isEmpty(this.installIdentifier)) {
            this.installIdentifier = "N/A";
        }

        if (TextUtils.isEmpty(this.connectedSessionIdentifier)) {
            this.connectedSessionIdentifier = "N/A";
        }

        if (TextUtils.isEmpty(this.registeredSessionIdentifier)) {
            this.registeredSessionIdentifier = "N/A";
        }

        if (TextUtils.isEmpty(this.productName)) {
            this.productName = "unknown";
        }

        if (TextUtils.isEmpty(this.appKey)) {
            this.appKey = "N/A";
        }

        if (TextUtils.isEmpty(this.productSN)) {
            this.productSN = "N/A";
        }

        if (TextUtils.isEmpty(this.productFirmwareVersion)) {
            this.productFirmwareVersion = "N/A";
        }

        if (TextUtils.isEmpty(this.sdkVersion)) {
            this.sdkVersion = "N/A";
        }
    }

    /**
     * Raw HashMap, so key order in the JSON is not fixed.
     */
    public Map<String, String> getDictionaryRepresentation() {
        HashMap dictionary = new HashMap();
        dictionary.put("installIdentifier", this.installIdentifier);
        dictionary.put("connectedSessionIdentifier", this.connectedSessionIdentifier);
        dictionary.put("registeredSessionIdentifier", this.registeredSessionIdentifier);
        dictionary.put("productName", this.productName);
        dictionary.put("appKey", this.appKey);
        dictionary.put("productSN", this.productSN);
        dictionary.put("productFirmwareVersion", this.productFirmwareVersion);
        dictionary.put("sdkVersion", this.sdkVersion);
        dictionary.put("logFileHash", this.logFileHash);
        return dictionary;
    }

    /**
     * UTF-8 is always supported, so the catch branch only satisfies the checked exception.
     */
    public String getJSONRepresentation() {
        Map dict = getDictionaryRepresentation();
        JSONObject jsonObject = new JSONObject(dict);

        try {
            return new String(jsonObject.toString().getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return jsonObject.toString();
        }
    }

    /**
     * Overwritten by every DJISDKLogBook metadata save with the encrypted hash, and shared by all
     * users of the singleton.
     */
    public void setLogFileHash(String logFileHash) {
        this.logFileHash = logFileHash;
    }
}
