/*
 * Two Geo errors as shared constants. Like every DJIError they are compared by identity, and the
 * private constructor keeps the set closed.
 */
package dji.common.error;

/** Errors of the Geo component; the common errors are inherited. */
public class DJIGeoError extends DJIError {

    public static final DJIGeoError FLIGHT_CONTROLLER_SERIAL_NUMBER_IS_NOT_READY = new DJIGeoError("The flight controller serial number is not ready.");
    public static final DJIGeoError COULD_NOT_FIND_UNLOCKED_RECORD_IN_THE_SERVER = new DJIGeoError("Could not find the unlock record on the server.");

    private DJIGeoError(String description) {
        super(description);
    }
}
