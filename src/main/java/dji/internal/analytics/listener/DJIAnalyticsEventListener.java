package dji.internal.analytics.listener;

/** Listener an app part may set on the analytics engine. */
public interface DJIAnalyticsEventListener {
}
