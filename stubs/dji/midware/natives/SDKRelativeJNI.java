package dji.midware.natives;

import dji.internal.network.NetworkRequester;

/**
 * Stand-in for the SDK's native library (plain Java, nothing is loaded). The SDK is never activated natively;
 * the server addresses it hands out are on the one server setting ({@link NetworkRequester#getServerUrl()}),
 * and the keys and file names are fixed placeholders of the right form.
 */
public class SDKRelativeJNI {

    private static final String KEY = "00112233445566778899aabbccddeeff";

    private static String api(String path) {
        // Each URL is built on every call by prefixing NetworkRequester.getServerUrl(); none is
        // cached here.
        return NetworkRequester.getServerUrl() + path;
    }

    public static boolean native_isSDKActivated() {
        return false;
    }

    public static String native_getUsbAccessoryAttachedString() {
        return "com.dji.sdk.USB_ACCESSORY_ATTACHED";
    }

    public static String native_getSyncFileFromServerApi() {
        return api("/api/geo/sync-files");
    }

    public static String native_getSync1860DbFromServerApi() {
        return api("/api/geo/1860-db");
    }

    public static String native_getSync1860DbFromTestingServerApi() {
        return api("/api/geo/1860-db-testing");
    }

    public static String native_getUnlimitListUrl() {
        return api("/api/geo/unlimit-list");
    }

    public static String native_getLicenseUnlockList() {
        return api("/api/geo/license-unlock-list");
    }

    public static String native_getURLForFetchAllUnlockingLicense() {
        return api("/api/geo/unlocking-licenses");
    }

    public static String native_getURLForGEOUnlockingLicense() {
        return api("/api/geo/unlocking-license");
    }

    public static String native_getURLForMobileUnlockAreas() {
        return api("/api/geo/mobile-unlock-areas?");
    }

    public static String native_getGeoAirmapFileName() {
        return "airmap.db";
    }

    public static String native_getGeoAirmapUuid() {
        return "airmap";
    }

    public static String native_getGeoDjiFileName() {
        return "dji.db";
    }

    public static String native_getGeoDjiFileUuid() {
        return "dji";
    }

    public static String native_get1860DbDownloadedFileName() {
        return "flyforbid_1860.db";
    }

    public static String native_get1860DbDownloadedFileNameForTesting() {
        return "flyforbid_1860_test.db";
    }

    public static String native_getGeoSignatureKey() {
        // All five key getters return this one string.
        return KEY;
    }

    public static String native_getGeo1860DbSDKSignatureKeys() {
        return KEY;
    }

    public static String native_getGeo1860DbAESKeys() {
        return KEY;
    }

    public static String native_getGeoAndroidKey() {
        return KEY;
    }

    public static String native_getGeoAirmapApiKey() {
        return KEY;
    }
}
