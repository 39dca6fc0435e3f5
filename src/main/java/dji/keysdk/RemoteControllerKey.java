/*
 * Builds DJIKey instances for remote-controller parameters, covering sticks, wheels, buttons,
 * gimbal mapping, focus control and master/slave pairing. A caller passes one of the name
 * constants to the public create. It fixes the component index at 0 and asks KeyHelper.get for the
 * DJISDKCacheKey of component "RemoteController" with that index and name. The key then wraps that
 * cache key through the private constructor, and KeyManager uses the resulting key to reach
 * DJISDKCache.
 */
package dji.keysdk;

import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
public class RemoteControllerKey extends DJIKey{

    /**
     * Each constant is a parameter name handed to create. The string becomes part of the cache
     * key, so changing a value changes which cache entry the key addresses.
     */
    public static final String DISPLAY_NAME = "DisplayName";
    public static final String SERIAL_NUMBER = "SerialNumber";
    public static final String LEFT_STICK_VALUE = "LeftStickValue";
    public static final String RIGHT_STICK_VALUE = "RightStickValue";
    public static final String LEFT_WHEEL = "LeftWheel";
    public static final String RIGHT_WHEEL = "RightWheel";
    public static final String TRANSFORMATION_SWITCH = "TransformationSwitch";
    public static final String FLIGHT_MODE_SWITCH_POSITION = "FlightModeSwitchPosition";
    public static final String GO_HOME_BUTTON = "GoHomeButton";
    public static final String RECORD_BUTTON = "RecordButton";
    public static final String SHUTTER_BUTTON = "ShutterButton";
    public static final String CUSTOM_BUTTON_1 = "CustomButton1";
    public static final String CUSTOM_BUTTON_2 = "CustomButton2";
    public static final String PAUSE_BUTTON = "PauseButton";
    public static final String PLAYBACK_BUTTON = "PlaybackButton";
    public static final String FIVE_D_BUTTON = "FiveDButton";
    public static final String GPS_DATA = "GPSData";
    public static final String CHARGE_REMAINING = "ChargeRemaining";
    public static final String FOCUS_CONTROLLER_IS_WORKING = "FocusControllerIsWorking";
    public static final String FOCUS_CONTROLLER_CONTROL_TYPE = "FocusControllerControlType";
    public static final String FOCUS_CONTROLLER_DIRECTION = "FocusControllerDirection";
    public static final String REQUEST_GIMBAL_CONTROL = "RequestGimbalControl";
    public static final String RESPONSE_TO_REQUEST_FOR_GIMBAL_CONTROL = "ResponseToRequestForGimbalControl";
    public static final String AIRCRAFT_MAPPING_STYLE = "AircraftMappingStyle";
    public static final String AIRCRAFT_CUSTOM_MAPPING = "AircraftCustomMapping";
    public static final String GIMBAL_MAPPING_STYLE = "GimbalMappingStyle";
    public static final String CUSTOM_GIMBAL_MAPPING = "CustomGimbalMapping";
    public static final String LEFT_WHEEL_GIMBAL_CONTROL_AXIS = "LeftWheelGimbalControlAxis";
    public static final String CUSTOM_BUTTON_TAGS = "CustomButtonTags";
    public static final String PAIRING_STATE = "PairingState";
    public static final String GIMBAL_CONTROL_SPEED_COEFFICIENT = "GimbalControlSpeedCoefficient";
    public static final String NAME = "Name";
    public static final String PASSWORD = "Password";
    public static final String AVAILABLE_MASTERS = "AvailableMasters";
    public static final String MASTER_SEARCHING_STATE = "MasterSearchingState";
    public static final String SLAVE_LIST = "SlaveList";
    public static final String START_PAIRING = "StartPairing";
    public static final String STOP_PAIRING = "StopPairing";
    public static final String MODE = "Mode";
    /**
     * Unlike most of its neighbours, this value starts in lowercase, as does
     * CONNECT_TO_MASTER_WITH_ID. Both are used exactly as written when the cache key is built.
     */
    public static final String CONNECT_TO_MASTER = "connectToMaster";
    public static final String CONNECTED_MASTER_CREDENTIALS = "ConnectedMasterCredentials";
    public static final String START_SEARCH_MASTER = "StartSearchMaster";
    public static final String STOP_MASTER_SEARCHING = "StopMasterSearching";
    public static final String IS_MASTER_SLAVE_MODE_SUPPORTED = "IsMasterSlaveModeSupported";
    public static final String IS_FOCUS_CONTROLLER_SUPPORTED = "IsFocusControllerSupported";
    public static final String IS_MASTER_SLAVE_MODE_V2_SUPPORTED = "IsMasterSlaveModeV2Supported";
    public static final String SET_MASTER_AUTH_CODE = "SetMasterAuthCode";
    public static final String MASTER_LIST = "MasterList";
    public static final String GET_MASTER_AUTH_CODE = "GetMasterAuthCode";
    public static final String CONNECT_TO_MASTER_WITH_ID = "connectToMasterWithID";
    public static final String MASTER_SLAVE_STATE = "MasterSlaveState";
    public static final String CHARGE_MOBILE_MODE = "ChargeMobileMode";

    /**
     * Marks the String parameter of create as a parameter name. CLASS retention keeps it in the
     * class file for tooling but hides it from runtime reflection, so nothing checks the argument
     * at run time.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface RemoteControllerParamKey{}

    //region create method
    public static RemoteControllerKey create(@RemoteControllerParamKey @NonNull String paramKey){
        // Index 0 selects the first remote controller. Because the indexed overload is private,
        // every key from this class addresses that one.
        return create(paramKey, 0);
    }

    /**
     * Get the key for a specific remote controller component.
     * @param paramKey The key for the component information.
     * @param index The index of the product component. This is used to differentiate between equal
     *              components that are attached to the product.
     * @return An instance of RemoteControllerKey with the given information.
     */
    private static RemoteControllerKey create(@RemoteControllerParamKey @NonNull String paramKey,
                                                @IntRange(from = 0, to = 10) int index){
        // The component name is written inline here instead of through a constant, and
        // KeyHelper.get combines it with the index and the parameter name. The IntRange bound of 0
        // to 10 is a lint hint, not a runtime check.
        return createWithCacheKey(KeyHelper.get("RemoteController", index, paramKey));
    }
    //endregion

    private RemoteControllerKey(@NonNull DJISDKCacheKey key){
        // The constructor is private, so keys are only made through create, and each one carries a
        // cache key built by KeyHelper.
        super(key);
    }

    /**
     * CheckResult lets lint warn when a caller ignores the returned key.
     */
    @CheckResult
    private static RemoteControllerKey createWithCacheKey(@NonNull DJISDKCacheKey key){
        return new RemoteControllerKey(key);
    }
}
