/*
 * Declares no errors of its own; the private constructor lets none be added outside it.
 */
package dji.common.error;

/** Errors of the FlightController component; the common errors are inherited. */
public class DJIFlightControllerError extends DJIError {

    private DJIFlightControllerError(String description) {
        super(description);
    }
}
