/*
 * Declares no errors of its own, and the private constructor lets none be made outside it.
 */
package dji.common.error;

/** Errors of the AirLink component; the common errors are inherited. */
public class DJIAirLinkError extends DJIError {

    private DJIAirLinkError(String description) {
        super(description);
    }
}
