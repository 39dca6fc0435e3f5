/*
 * Carries one analytics event between the code that tracks it and the event_item table. Events are
 * made through EventBuilder, whose chained setters fill a single instance that build() hands out.
 * MAPPER goes the other way for a stored row: it reads each header column as text, the release
 * flag as an integer and the extra column as JSON through the shared GSON. It then copies the
 * row's _id into eventId, which no builder setter can reach.
 */
package dji.internal.network;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.functions.Func1;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * One analytics event with the headers it was tracked under. Stored as a row of the event_item table
 * (see {@link AnalyticsEventConverter}) and read back by {@link #MAPPER}; the extras are kept as JSON.
 */
public class DJIAnalyticsEvent {
    /**
     * Package-visible so other classes can write the extra map with the same Gson that MAPPER
     * reads it back with; one instance serves every row.
     */
    static final Gson GSON = new Gson();
    /**
     * The generic type is captured in a TypeToken because Map<String, Object>.class does not exist
     * after erasure. With Object values, Gson reads JSON numbers back as Double, so an extra
     * stored as {"count":3} comes back holding 3.0.
     */
    private static final Type EXTRA_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    /** Reads a row of event_item. */
    public static final Func1<Cursor, DJIAnalyticsEvent> MAPPER = new Func1<Cursor, DJIAnalyticsEvent>() {
        @Override
        public DJIAnalyticsEvent call(Cursor c) {
            // A NULL extra column gives a null map here, not an empty one.
            String extra = c.getString(c.getColumnIndexOrThrow("extra"));
            // Every column is looked up by name on each row, so the query must select all of them;
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing one. SQLite has
            // no boolean type, so isReleaseMode is stored as an integer and any non-zero value
            // reads as true.
            DJIAnalyticsEvent e = new EventBuilder().installId(text(c, "installId"))
                .displayName(text(c, "displayName"))
                .appKey(text(c, "appKey"))
                .platform(text(c, "platform"))
                .sdkVersion(text(c, "sdkVersion"))
                .locale(text(c, "locale"))
                .registeredSessionId(text(c, "registeredSessionId"))
                .connectedSessionId(text(c, "connectedSessionId"))
                .productId(text(c, "productId"))
                .productName(text(c, "productName"))
                .remoteControllerId(text(c, "remoteControllerId"))
                .remoteControllerName(text(c, "remoteControllerName"))
                .cameraName(text(c, "cameraName"))
                .productFirmwareVersion(text(c, "productFirmwareVersion"))
                .category(text(c, "category"))
                .event(text(c, "event"))
                .isReleaseMode(c.getInt(c.getColumnIndexOrThrow("isReleaseMode")) != 0)
                .extra(extra == null ? null : GSON.<Map<String, Object>>fromJson(extra, EXTRA_TYPE))
                .build();
            // Set after build() because the builder has no setter for it; an event made only
            // through the builder keeps 0.
            e.eventId = c.getLong(c.getColumnIndexOrThrow("_id"));
            return e;
        }
    };

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private long eventId;
    String installId;
    String displayName;
    String appKey;
    String platform;
    String sdkVersion;
    String locale;
    String registeredSessionId;
    String connectedSessionId;
    String productId;
    String productName;
    String remoteControllerId;
    String remoteControllerName;
    String cameraName;
    String productFirmwareVersion;
    String category;
    String event;
    boolean isReleaseMode;
    Map<String, Object> extra;

    /** The row id in the database; 0 until the event was read back from it. */
    public long getEventId() {
        return eventId;
    }

    public String getEvent() {
        return event;
    }

    /** Builds an event header by header. */
    public static class EventBuilder {
        /**
         * One instance per builder: build() returns this same object. Calling a setter after
         * build() changes the event already handed out, so a builder must not be reused for a
         * second event.
         */
        private final DJIAnalyticsEvent e = new DJIAnalyticsEvent();

        public EventBuilder installId(String v) {
            e.installId = v;
            return this;
        }

        public EventBuilder displayName(String v) {
            e.displayName = v;
            return this;
        }

        public EventBuilder appKey(String v) {
            e.appKey = v;
            return this;
        }

        public EventBuilder platform(String v) {
            e.platform = v;
            return this;
        }

        public EventBuilder sdkVersion(String v) {
            e.sdkVersion = v;
            return this;
        }

        public EventBuilder locale(String v) {
            e.locale = v;
            return this;
        }

        public EventBuilder registeredSessionId(String v) {
            e.registeredSessionId = v;
            return this;
        }

        public EventBuilder connectedSessionId(String v) {
            e.connectedSessionId = v;
            return this;
        }

        public EventBuilder productId(String v) {
            e.productId = v;
            return this;
        }

        public EventBuilder productName(String v) {
            e.productName = v;
            return this;
        }

        public EventBuilder remoteControllerId(String v) {
            e.remoteControllerId = v;
            return this;
        }

        public EventBuilder remoteControllerName(String v) {
            e.remoteControllerName = v;
            return this;
        }

        public EventBuilder cameraName(String v) {
            e.cameraName = v;
            return this;
        }

        public EventBuilder productFirmwareVersion(String v) {
            e.productFirmwareVersion = v;
            return this;
        }

        public EventBuilder category(String v) {
            e.category = v;
            return this;
        }

        public EventBuilder event(String v) {
            e.event = v;
            return this;
        }

        public EventBuilder isReleaseMode(boolean v) {
            e.isReleaseMode = v;
            return this;
        }

        public EventBuilder extra(Map<String, Object> v) {
            e.extra = v;
            return this;
        }

        /**
         * Adds no copy and no checks: unset headers stay null, isReleaseMode stays false and
         * eventId stays 0.
         */
        public DJIAnalyticsEvent build() {
            return e;
        }
    }
}
