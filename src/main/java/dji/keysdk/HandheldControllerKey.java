package dji.keysdk;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Key type for handheld controller parameters. Instances come only from create(String), so every
 * key here uses component index 0.
 */
@SuppressWarnings("WeakerAccess")
public class HandheldControllerKey extends DJIKey{

    /**
     * A unique identifier for the HandheldController.
     */
    public static final String COMPONENT_KEY = "HandheldController";

    /**
     * These strings are parameter names. Each is joined with COMPONENT_KEY and an index by
     * KeyHelper.get to form the cache key.
     */
    public static final String IS_TRIGGER_BEING_PRESSED = "IsTriggerBeingPressed";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String POWER_MODE = "PowerMode";
    public static final String RECORD_AND_SHUTTER_BUTTONS = "RecordAndShutterButtons";
    public static final String TRIGGER_BUTTON = "TriggerButton";
    public static final String STICK_VERTICAL_DIRECTION = "StickVerticalDirection";
    public static final String STICK_HORIZONTAL_DIRECTION = "StickHorizontalDirection";
    public static final String HANDHELD_NAME = "HandheldName";
    public static final String STICK_GIMBAL_CONTROL_ENABLED = "StickGimbalControlEnabled";
    public static final String STICK = "Stick";
    public static final String LED_COMMAND = "LEDCommand";

    /**
     * CLASS retention keeps this marker in the class file but not at runtime. It has no members,
     * so any String compiles where it is applied.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface HandheldControllerParamKey{}

    //region create method
    public static HandheldControllerKey create(@HandheldControllerParamKey @NonNull String paramKey){
        // The indexed overload is private, so callers can only reach index 0.
        return create(paramKey, 0);
    }

    /**
     * Get the key for a specific handheld controller component.
     * @param paramKey The key for the component information.
     * @param index The index of the product component. This is used to differentiate between equal
     *              components that are attached to the product.
     * @return An instance of HandheldControllerKey with the given information.
     */
    private static HandheldControllerKey create(@HandheldControllerParamKey @NonNull String paramKey,
                                                @IntRange(from = 0, to = 10) int index){
        // The same paramKey with a different index gives a different cache key.
        return createWithCacheKey(KeyHelper.get(COMPONENT_KEY, index, paramKey));
    }
    //endregion

    private HandheldControllerKey(@NonNull DJISDKCacheKey key) {
        super(key);
    }

    @CheckResult
    private static HandheldControllerKey createWithCacheKey(@NonNull DJISDKCacheKey key){
        return new HandheldControllerKey(key);
    }
}
