/*
 * Declares no errors of its own, and none can be made outside it.
 */
package dji.common.error;

/** Errors of the WaypointV2 component; the common errors are inherited. */
public class DJIWaypointV2Error extends DJIError {

    private DJIWaypointV2Error(String description) {
        super(description);
    }
}
