/*
 * Shared error constants, each a single object compared by identity, plus a factory from midware
 * Ccode values. getDJIError returns a common constant where a mapping exists. Otherwise it builds
 * a new error named after the code and remembers the code. Component subclasses add their own
 * constants through the protected constructor.
 */
package dji.common.error;

import dji.midware.data.config.P3.Ccode;

/**
 * An error reported to a callback: a description, and the midware code it came from where there is one.
 */
public class DJIError {

    public static final DJIError COMMON_UNKNOWN = new DJIError("Unknown error.");
    public static final DJIError COMMON_UNDEFINED = new DJIError("Undefined error.");
    public static final DJIError COMMON_UNSUPPORTED = new DJIError("Not supported.");
    public static final DJIError COMMON_TIMEOUT = new DJIError("Execution of this process has timed out.");
    public static final DJIError COMMON_SYSTEM_BUSY = new DJIError("The system is too busy to execute the action.");
    public static final DJIError COMMON_EXECUTION_FAILED = new DJIError("Execution failed.");
    public static final DJIError COMMON_PARAM_ILLEGAL = new DJIError("The input parameter is out of bounds or invalid.");
    public static final DJIError COMMON_PARAM_INVALID = new DJIError("Param Invalid.");
    public static final DJIError COMMAND_NOT_SUPPORTED_BY_FIRMWARE = new DJIError("The command is not supported by the current firmware version.");
    public static final DJIError UNABLE_TO_GET_FIRMWARE_VERSION = new DJIError("Cannot get the firmware version.");
    public static final DJIError NO_NETWORK = new DJIError("No network connection.");
    public static final DJIError MEDIA_NO_SUCH_FILE = new DJIError("No such file.");
    public static final DJIError BATTERY_GET_SMART_BATTERY_INFO_FAILED = new DJIError("Failed to get the smart battery information.");

    /**
     * Also what toString returns, so an error prints as its text.
     */
    private final String description;
    /**
     * Not final because getDJIError sets it after construction; every constant keeps it null.
     */
    private Ccode errorCode;

    protected DJIError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The midware code this error was made from, or null. */
    public Ccode getErrorCode() {
        return errorCode;
    }

    /** The error for a midware code: timeouts and bad parameters map to their common errors. */
    public static DJIError getDJIError(Ccode ccode) {
        // Checked first because switching on a null enum throws NullPointerException.
        if (ccode == null) {
            return COMMON_UNKNOWN;
        }
        switch (ccode) {
            // These three cases return shared constants whose getErrorCode() is null, so the
            // original code is lost.
            case TIMEOUT:
                return COMMON_TIMEOUT;
            case INVALID_PARAM:
                return COMMON_PARAM_ILLEGAL;
            case NOT_SUPPORT_CURRENT_STATE:
                return COMMON_UNSUPPORTED;
            default:
                // Each call makes a new object, so two errors from the same code are not ==;
                // compare getErrorCode() instead.
                DJIError error = new DJIError(ccode.name());
                error.errorCode = ccode;
                return error;
        }
    }

    @Override
    public String toString() {
        return description;
    }
}
