/*
 * Static helpers that let callers report outcomes to a HardwareAbstraction.Callback without first
 * checking it for null. Every path ends in the two null-checked methods, so a null callback turns
 * each call into a no-op. The failure overloads narrow down to a DJIError, converting a Ccode with
 * DJIError.getDJIError or using COMMON_EXECUTION_FAILED when no cause is given. defaultCB adapts
 * the midware callback type to this one.
 */
package dji.common.util;

import dji.common.error.DJIError;
import dji.midware.data.config.P3.Ccode;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

/** Null-safe calls of an abstraction callback. */
public class CallbackUtils {

    /**
     * Private constructor, so the class cannot be instantiated from outside and is used only
     * through its static methods.
     */
    private CallbackUtils() {
    }

    public static void onSuccess(HardwareAbstraction.Callback callback, Object value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }

    public static void onFailure(HardwareAbstraction.Callback callback, DJIError error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    public static void onFailure(HardwareAbstraction.Callback callback, Ccode ccode) {
        onFailure(callback, DJIError.getDJIError(ccode));
    }

    public static void onFailure(HardwareAbstraction.Callback callback) {
        onFailure(callback, DJIError.COMMON_EXECUTION_FAILED);
    }

    /** A midware callback that reports success without a value, or the error of the failure's code. */
    public static dji.midware.callback.Callback defaultCB(final HardwareAbstraction.Callback callback,
                                                         Class<? extends DJIError> errorClass) {
        return new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // Drops the midware model and reports success with null.
                CallbackUtils.onSuccess(callback, null);
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, ccode);
            }
        };
    }
}
