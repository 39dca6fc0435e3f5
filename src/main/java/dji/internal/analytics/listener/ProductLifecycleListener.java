/*
 * Forwards product connection changes and flight controller state changes to the analytics engine
 * and the SDK log engine, each behind its own switch. Each forwarded call is wrapped in a Runnable
 * and handed to ProductEventDispatcher.post. The switches are read when an event arrives, so
 * turning one off stops later posts but not ones already posted.
 */
package dji.internal.analytics.listener;

import dji.common.flightcontroller.FlightControllerState;
import dji.internal.analytics.DJIAnalyticsEngine;
import dji.internal.dispatch.ProductEventDispatcher;
import dji.internal.sdklogs.SDKLogsEngine;

public class ProductLifecycleListener {

    private static ProductLifecycleListener ourInstance = new ProductLifecycleListener();

    /**
     * Static, so the setters on the single instance change it for all callers; it defaults to on.
     */
    private static boolean isAnalyticsEnabled = true;

    private static boolean isSDKLogEnabled = true;

    public static ProductLifecycleListener getInstance() {
        return ourInstance;
    }

    public void setIsAnalyticsEnable(boolean isEnabled) {
        isAnalyticsEnabled = isEnabled;
    }

    public void setIsSDKLogEnabled(boolean isEnabled) {
        isSDKLogEnabled = isEnabled;
    }

    private ProductLifecycleListener() {
    }

    public void refreshProductConnectionStatus(final boolean isConnected) {
        if (isAnalyticsEnabled) {
            ProductEventDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    DJIAnalyticsEngine.getInstance().trackRefreshProductConnectionStatus(isConnected);
                }
            });
        }

        // The SDK log engine is not given isConnected; it only asked to call updateProduct.
        if (isSDKLogEnabled) {
            ProductEventDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    SDKLogsEngine.getInstance().updateProduct();
                }
            });
        }
    }

    /**
     * Only analytics receives flight controller state; the SDK log switch has no effect here.
     */
    public void flightControllerStateChanged(final FlightControllerState currentState) {
        if (isAnalyticsEnabled) {
            ProductEventDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    DJIAnalyticsEngine.getInstance().trackFlightControllerStateChanged(currentState);
                }
            });
        }
    }
}
