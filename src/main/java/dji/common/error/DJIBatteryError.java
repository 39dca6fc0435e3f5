/*
 * Two battery errors as shared constants, compared by identity because DJIError does not override
 * equals.
 */
package dji.common.error;

/** Errors of the Battery component; the common errors are inherited. */
public class DJIBatteryError extends DJIError {

    /**
     * Same text as DJIError.BATTERY_GET_SMART_BATTERY_INFO_FAILED but a different object, so an ==
     * test against one misses the other.
     */
    public static final DJIBatteryError GET_SMART_BATTERY_INFO_FAILED = new DJIBatteryError("Failed to get the smart battery information.");
    public static final DJIBatteryError BATTERY_PAIR_FAILED = new DJIBatteryError("Failed to pair the batteries.");

    private DJIBatteryError(String description) {
        super(description);
    }
}
