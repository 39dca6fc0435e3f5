/*
 * Declares no errors of its own; the private constructor lets none be added outside it.
 */
package dji.common.error;

/** Errors of the RemoteController component; the common errors are inherited. */
public class DJIRemoteControllerError extends DJIError {

    private DJIRemoteControllerError(String description) {
        super(description);
    }
}
