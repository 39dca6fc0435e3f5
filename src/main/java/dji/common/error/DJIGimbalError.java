/*
 * One gimbal error as a shared constant; the private constructor allows no others.
 */
package dji.common.error;

/** Errors of the Gimbal component; the common errors are inherited. */
public class DJIGimbalError extends DJIError {

    public static final DJIGimbalError RESULT_FAILED = new DJIGimbalError("The gimbal reported a failure.");

    private DJIGimbalError(String description) {
        super(description);
    }
}
