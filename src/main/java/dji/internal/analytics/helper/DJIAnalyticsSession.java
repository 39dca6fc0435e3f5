/*
 * Persists analytics identifiers and connection state through AnalyticsStorage under fixed keys:
 * the install id, both session ids, the last disconnect time and the connected flag. They
 * therefore outlive the header manager's in-memory fields across launches. init hands storage the
 * SDK manager's context, and DJIAnalyticsHeaderManager.init calls it before reading any value.
 */
package dji.internal.analytics.helper;

import dji.internal.AnalyticsStorage;
import dji.sdk.sdkmanager.DJISDKManager;

public class DJIAnalyticsSession {

    private static final String INSTALL_ID = "install_id";
    private static final String CONNECTED_SESSION_ID = "connected_session_id";
    private static final String REGISTERED_SESSION_ID = "registered_session_id";
    private static final String DISCONNECTED_TIME = "disconnected_time";
    private static final String IS_CONNECTED_SESSION = "is_coneected_session";

    public static void init(){
        AnalyticsStorage.init(DJISDKManager.getInstance().getContext());
    }

    public static String getInstallId() {
        return AnalyticsStorage.getString(INSTALL_ID);
    }

    public static void setInstallId(final String id) {
        AnalyticsStorage.setString(INSTALL_ID,id);
    }

    public static String getConnectedSessionId() {
        return AnalyticsStorage.getString(CONNECTED_SESSION_ID);
    }

    public static void setConnectedSessionId(final String id) {
        AnalyticsStorage.setString(CONNECTED_SESSION_ID,id);
    }

    public static String getRegisteredSessionId() {
        return AnalyticsStorage.getString(REGISTERED_SESSION_ID);
    }

    public static void setRegisteredSessionId(final String id) {
        AnalyticsStorage.setString(REGISTERED_SESSION_ID,id);
    }

    /**
     * Stores wall-clock milliseconds at the moment of the call; markProductConnect subtracts this
     * from the current time to choose between reusing the session and starting a new one.
     */
    public static void setDisconnectedTime(){
        AnalyticsStorage.setLong(DISCONNECTED_TIME, System.currentTimeMillis());
    }

    public static long getLastDisconnectedTime(){
        return AnalyticsStorage.getLong(DISCONNECTED_TIME);
    }

    /**
     * Stores whether a product connection session is active.
     * @param flag true while a product is connected
     */
    public static void setIsConnectedSession(final boolean flag){
        AnalyticsStorage.setBoolean(IS_CONNECTED_SESSION,flag);
    }

    /**
     * Read by markProductConnect to decide whether a previous connected session must be ended
     * before a new one starts.
     */
    public static boolean isConnectedSession(){
        return AnalyticsStorage.getBoolean(IS_CONNECTED_SESSION);
    }

}
