/*
 * A process-wide singleton; init is called at SDK start and has an empty body.
 */
package dji.sdk.battery;

/**
 * The SDK-wide battery controller, set up when the SDK starts; the battery components do the work.
 */
public class BatteryController {

    private static final BatteryController instance = new BatteryController();

    public static BatteryController getInstance() {
        return instance;
    }

    public void init() {
    }
}
