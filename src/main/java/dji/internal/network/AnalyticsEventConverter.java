/*
 * Builds a ContentValues row by pairing event fields with COLUMNS by position, then adds the
 * release flag as 1 or 0 and extra as Gson JSON.
 */
package dji.internal.network;

import android.content.ContentValues;

/** Turns an analytics event into the columns of its event_item row, the columns {@link DJIAnalyticsEvent#MAPPER} reads. */
public class AnalyticsEventConverter {

    /** The columns of event_item besides _id, in the order of the table. */
    public static final String[] COLUMNS = {"installId", "displayName", "appKey", "platform", "sdkVersion", "locale",
        "registeredSessionId", "connectedSessionId", "productId", "productName", "remoteControllerId",
        "remoteControllerName", "cameraName", "productFirmwareVersion", "category", "event", "isReleaseMode", "extra"};

    public static ContentValues toContentValues(DJIAnalyticsEvent e) {
        // These sixteen values must stay in the order of the first sixteen COLUMNS, since the loop
        // pairs them by index; isReleaseMode and extra are the last two columns and are put
        // separately.
        String[] values = {e.installId, e.displayName, e.appKey, e.platform, e.sdkVersion, e.locale,
            e.registeredSessionId, e.connectedSessionId, e.productId, e.productName, e.remoteControllerId,
            e.remoteControllerName, e.cameraName, e.productFirmwareVersion, e.category, e.event};
        ContentValues row = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        row.put("isReleaseMode", e.isReleaseMode ? 1 : 0);
        // A null extra is stored as SQL NULL rather than the JSON text null.
        row.put("extra", e.extra == null ? null : DJIAnalyticsEvent.GSON.toJson(e.extra));
        return row;
    }
}
