/*
 * One camera error as a shared constant; the private constructor allows no others.
 */
package dji.common.error;

/** Errors of the Camera component; the common errors are inherited. */
public class DJICameraError extends DJIError {

    public static final DJICameraError INVALID_PARAMETERS = new DJICameraError("Invalid parameters.");

    private DJICameraError(String description) {
        super(description);
    }
}
