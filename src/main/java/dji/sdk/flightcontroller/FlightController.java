package dji.sdk.flightcontroller;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.ControlGimbalBehavior;
import dji.common.flightcontroller.ControlMode;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.IOStateOnBoard;
import dji.common.flightcontroller.PowerStateOnBoard;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.flightcontroller.adsb.AirSenseSystemInformation;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.internal.util.Util;
import dji.sdk.base.BaseComponent;
import dji.sdk.flightcontroller.rtk.RTK;
import dji.sdksharedlib.DJISDKCache;

/**
 * Class for controlling the aircraft's flight operations
 */
public abstract class FlightController extends BaseComponent {
    
    private static final String TAG = "DJIFlightController";
    
    /**
     * OnboardSDKDeviceDataCallback is the listener for data received from the onboard SDK device
     */
    public interface OnboardSDKDeviceDataCallback {
    
        /**
         * Method invoked when data is received from the onboard SDK device.
         * @param data The data received
         */
        void onReceive(byte[] data);
    }
    
    /**
     * These sub-components stay null unless a subclass assigns them. The getters below hand that
     * null straight to callers.
     */
    protected LandingGear landingGear;
    protected Compass compass;
    protected RTK rtk;
    /**
     * getSimulator does not return this field; it uses the Simulator singleton.
     */
    protected Simulator simulator;
    protected FlightAssistant flightAssistant;

    @Nullable
    public FlightAssistant getFlightAssistant() {
        // Returns the field as is, so null whenever no subclass has set it.
        return flightAssistant;
    }

    /**
     * Support is answered by the subclass. getFlightAssistant does not consult it before returning
     * the field.
     */
    public abstract boolean isFlightAssistantSupported();

    public Simulator getSimulator() {
        // Every FlightController hands out this same process-wide instance.
        return Simulator.getInstance();
    }

    /**
     * Answered per aircraft by the subclass. getLandingGear does not check it.
     */
    public abstract boolean isLandingGearMovable();

    public LandingGear getLandingGear() {
        // Returns the field directly, which is null unless a subclass assigned it.
        return landingGear;
    }

    public Compass getCompass() {
        return compass;
    }
    
    /**
     * Get the RTK instance if supported.
     * <p>
     * Check {@link FlightController#isRTKSupported()} to see if this instance of FlightController
     * supports RTK before trying to access the object.
     * @return The RTK instance or null if the aircraft's {@link FlightController} does not support RTK.
     */
    @Nullable
    public RTK getRTK() {
        return rtk;
    }
    
    /**
     * Returns true if this FlightController object supports RTK
     * @return True if the aircraft has RTK capabilities
     */
    public abstract boolean isRTKSupported();

    /**
     * A single listener slot. Setting a new callback replaces the old one, and null removes it.
     */
    protected OnboardSDKDeviceDataCallback onboardSDKDeviceDataCallback;

    /**
     * These control settings are kept only in this object, and their setters send nothing to the
     * aircraft. The initial values are the defaults until a setter is called.
     */
    protected VerticalControlMode verticalControlMode = VerticalControlMode.POSITION;
    protected RollPitchControlMode rollPitchControlMode = RollPitchControlMode.ANGLE;
    protected YawControlMode yawControlMode = YawControlMode.ANGLE;
    /**
     * Off by default. Like the modes above, changing it only updates this field.
     */
    protected boolean virtualStickAdvancedModeEnabled = false;
    protected FlightCoordinateSystem rollPitchCoordinateSystem = FlightCoordinateSystem.GROUND;
    /**
     * Null until setState is first called.
     */
    protected FlightControllerState currentState;
    /**
     * Each listener field holds at most one callback, and a later setter call overwrites it.
     */
    protected FlightControllerState.Callback stateCallback;
    protected IMUState.Callback imuStateCallback;
    protected AirSenseSystemInformation.Callback adsbInfoCallback;
    
    /**
     * Constructor for the flight controller class.
     */
    public FlightController() {
        // Called for its side effect; the returned map is not kept here.
        getCompletionCallbackHashMap();
    }

    //region functions
    /**
     * Sets the connection fail safe behavior for the aircraft.
     * @param connectionFailSafeBehavior
     * The connection fail safe behavior to be set to the aircraft.
     * @param callback
     * The callback method reporting whether or not the command was successfully sent to the aircraft.
     */
    public abstract void setConnectionFailSafeBehavior(@NonNull ConnectionFailSafeBehavior connectionFailSafeBehavior,
                                                       @Nullable CommonCallbacks.CompletionCallback callback);


    /**
     * The result arrives only through the callback, which is therefore required.
     */
    public abstract void getConnectionFailSafeBehavior(@NonNull CommonCallbacks.CompletionCallbackWith<ConnectionFailSafeBehavior> callback);

    /**
     * Sets the novice mode on or off.
     * @param enable
     * Enables or disables the novice mode.
     * @param callback
     * The callback to reporting whether or not the command was successfully received by the aircraft.
     */
    public abstract void setNoviceModeEnabled(boolean enable, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Check if novice mode is currently on or off.
     * @param callback
     * The callback to report the current value from the aircraft.
     */
    public abstract void getNoviceModeEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * Starts the aircraft's auto-takeoff.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void startTakeoff(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Cancels the aircraft's auto-takeoff.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void cancelTakeoff(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Starts the aircraft's auto-landing.
     * @param callback
     * The callback method to report whether the command was successfully received by the aircraft.
     */
    public abstract void startLanding(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Cancels the aircraft's auto-landing.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void cancelLanding(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Turns on the aircraft motors.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void turnOnMotors(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Turns off the aircraft motors.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void turnOffMotors(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Allows the aircraft to return to the Home Point.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     *
     */
    public abstract void startGoHome(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Sends a command to the aircraft to cancel an existing Go Home Sequence.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void cancelGoHome(@Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Sets the home location which will be used if the aircraft returns home.
     *
     * @param homeLocation
     * The home location to set.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void setHomeLocation(@NonNull LocationCoordinate2D homeLocation,
                                         @Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Gets the home location. This may not be the current location of the aircraft.
     * @param callback
     * The callback to report the most recent value from the aircraft as an instance of LocationCoordinate2D.
     */
    public abstract void getHomeLocation(@NonNull CommonCallbacks.CompletionCallbackWith<LocationCoordinate2D> callback);
    
    /**
     * Sets the go home height in meters. Range is 20m to 500m.
     * @param height
     * The height value to be set.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void setGoHomeHeightInMeters(@IntRange(from = 20, to = 500) int height,
                                                 @Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Gets the go home height in meters.
     * @param callback
     * The callback to report the most recent value from the aircraft as an instance of Integer.
     */
    public abstract void getGoHomeHeightInMeters(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback);
    
    /**
     * Checks whether or not a DJI Onboard SDK device is connected to the aircraft.
     * @return
     * True if the Onboard device is currently connected.
     */
    public abstract boolean isOnboardSDKDeviceAvailable();
    
    /**
     * Sends data to the DJI Onboard SDK device.
     * <p>
     * The data must be 1 to 100 bytes long.
     * @param data
     * Data to send.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void sendDataToOnboardSDKDevice(@Size(min = 1, max = 100) byte[] data,
                                                    @Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Registers a listener for data received from the onboard SDK device
     * @param onboardSDKDeviceDataCallback The OnboardSDKDeviceDataCallback instance
     */
    public void setOnboardSDKDeviceDataCallback(@Nullable OnboardSDKDeviceDataCallback onboardSDKDeviceDataCallback) {
        // Overwrites any earlier listener, and null clears it.
        this.onboardSDKDeviceDataCallback = onboardSDKDeviceDataCallback;
    }
    
    /**
     * Turns all of the aircraft's LEDs on or off.
     * @param enabled
     * Enables or disables all of the aircraft's LEDs
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void setLEDsEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Checks if the LEDs are enabled or not on the aircraft.
     * @param callback
     * The callback to report whether the LEDs are currently enabled.
     */
    public abstract void getLEDsEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * Set Flight Orientation Mode
     */
    public abstract void setFlightOrientationMode(@NonNull FlightOrientationMode mode, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Subclasses carry out the request; the outcome is reported through the optional callback.
     */
    public abstract void lockCourseUsingCurrentHeading(@Nullable CommonCallbacks.CompletionCallback callback);
    
    //region Virtual Stick functions

    /**
     * Returns true if the current {@link FlightController} is available for the virtual sticks to
     * send control data to the aircraft.
     * To enable the virtual sticks for the current aircraft, use {@link FlightController#setVirtualStickModeEnabled(boolean, CommonCallbacks.CompletionCallback)}.
     * Then use {@link FlightController#sendVirtualStickFlightControlData(FlightControlData, CommonCallbacks.CompletionCallback)} to send
     * control data to the aircraft.
     * @return Returns true if the Virtual Sticks are available for use.
     */
    public abstract boolean isVirtualStickControlModeAvailable();

    
    /**
     * Returns the current {@link VerticalControlMode} setting.
     * By default this has a value of {@link VerticalControlMode#POSITION}.
     * @return The current Vertical Control Mode setting.
     */
    public VerticalControlMode getVerticalControlMode() {
        // Returns the last value stored by setVerticalControlMode, or POSITION if it was never
        // set. Nothing is read from the aircraft.
        return verticalControlMode;
    }

    /**
     * Sets the current {@link VerticalControlMode} setting.
     * By default this has a value of {@link VerticalControlMode#POSITION}.
     * @param verticalControlMode
     * The desired {@link VerticalControlMode} value to be applied.
     */
    public void setVerticalControlMode(@NonNull VerticalControlMode verticalControlMode) {
        // Local assignment only. @NonNull is a lint hint, so a null is not rejected at runtime.
        this.verticalControlMode = verticalControlMode;
    }

    /**
     * Returns the current {@link RollPitchControlMode} setting.
     * By default this has a value of {@link RollPitchControlMode#ANGLE}.
     * @return The current Roll/Pitch Control Mode setting.
     */
    public RollPitchControlMode getRollPitchControlMode() {
        // Returns ANGLE until setRollPitchControlMode stores another value.
        return rollPitchControlMode;
    }

    /**
     * Sets the current {@link RollPitchControlMode} setting.
     * By default this has a value of {@link RollPitchControlMode#ANGLE}.
     * @param rollPitchControlMode
     * The desired {@link RollPitchControlMode} value to be applied.
     */
    public void setRollPitchControlMode(@NonNull RollPitchControlMode rollPitchControlMode) {
        // Local assignment only; nothing is sent until control data is sent separately.
        this.rollPitchControlMode = rollPitchControlMode;
    }

    /**
     * Returns the current {@link YawControlMode} setting.
     * By default this has a value of {@link YawControlMode#ANGLE}.
     * @return The current Yaw Control Mode setting.
     */
    public YawControlMode getYawControlMode() {
        // Returns ANGLE until setYawControlMode stores another value.
        return yawControlMode;
    }

    /**
     * Sets the current {@link YawControlMode} setting.
     * By default this has a value of {@link YawControlMode#ANGLE}.
     * @param yawControlMode
     * The desired {@link YawControlMode} value to be applied.
     */
    public void setYawControlMode(@NonNull YawControlMode yawControlMode) {
        // Local assignment only; a null is not rejected at runtime.
        this.yawControlMode = yawControlMode;
    }

    /**
     * Returns the current {@link FlightCoordinateSystem} setting for roll/pitch control.
     * By default this has a value of {@link FlightCoordinateSystem#GROUND}.
     * @return The current Roll/Pitch Coordinate Control mode setting.
     */
    public FlightCoordinateSystem getRollPitchCoordinateSystem() {
        // Returns GROUND until setRollPitchCoordinateSystem stores another value.
        return rollPitchCoordinateSystem;
    }

    /**
     * Sets the current {@link FlightCoordinateSystem} setting for roll/pitch control.
     * By default this has a value of {@link FlightCoordinateSystem#GROUND}.
     * @param rollPitchCoordinateSystem
     * The desired {@link FlightCoordinateSystem} value to be applied.
     */
    public void setRollPitchCoordinateSystem(@NonNull FlightCoordinateSystem rollPitchCoordinateSystem) {
        // Local assignment only; the aircraft is not contacted here.
        this.rollPitchCoordinateSystem = rollPitchCoordinateSystem;
    }

    /**
     * Sets whether the virtual stick advanced mode is enabled.
     * @param enabled
     * A boolean value indicating whether or not we want to enable the advanced mode.
     */
    public void setVirtualStickAdvancedModeEnabled(boolean enabled) {
        // Only updates the local flag; no command is sent.
        this.virtualStickAdvancedModeEnabled = enabled;
    }

    /**
     * Returns a boolean value indicating whether or not the virtual stick advanced mode is enabled.
     * @return True if enabled, False otherwise
     */
    public boolean isVirtualStickAdvancedModeEnabled() {
        // Reports the local flag, not a value read from the aircraft.
        return virtualStickAdvancedModeEnabled;
    }

    /**
     * Sends virtual stick flight control data to the aircraft.
     * @param flightControlData
     * The {@link dji.common.flightcontroller.virtualstick.FlightControlData FlightControlData} instance to send to the aircraft.
     * @param callback
     * Report any errors that may occur trying to send this data to the aircraft.
     */
    public abstract void sendVirtualStickFlightControlData(@NonNull FlightControlData flightControlData,
                                                           @Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Sets the state of the Virtual Sticks to on or off.
     * See {@link FlightController#isVirtualStickControlModeAvailable()} 
     * before trying to call this method to ensure that the current aircraft supports this feature.
     * @param enabled
     * Enabled or disables the Virtual Sticks.
     * @param callback
     * Reports on whether or not the aircraft has successfully received the command.
     */
    public abstract void setVirtualStickModeEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);
    
    /**
     * Checks whether the virtual sticks are currently enabled.
     * See {@link FlightController#isVirtualStickControlModeAvailable()}
     * before trying to call this method to ensure that the current aircraft supports this feature.
     * @param callback
     * Reports whether the current aircraft has the virtual sticks enabled or disabled.
     */
    public abstract void getVirtualStickModeEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * Sets the low battery warning percentage threshold.
     * @param percent The threshold to set
     */
    public abstract void setLowBatteryWarningThreshold(@IntRange(from = 15, to = 50) int percent,
                                                       @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Gets the low battery warning percentage threshold.
     *
     * @param callback The callback to retrieve the data
     */
    public abstract void getLowBatteryWarningThreshold(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback);

    /**
     * Sets the serious low battery percentage threshold.
     * @param percent The threshold to set
     */
    public abstract void setSeriousLowBatteryWarningThreshold(@IntRange(from = 10, to = 45) int percent,
                                                              @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Gets the serious battery warning percentage threshold.
     *
     * @param callback
     * The callback to report the most recent value from the aircraft as an instance of Integer.
     */
    public abstract void getSeriousLowBatteryWarningThreshold(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback);

    /**
     * Set home location using aircraft location
     *  @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public abstract void setHomeLocationUsingAircraftCurrentLocation(@Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * The outcome is reported through the optional callback.
     */
    public abstract void setMultipleFlightModeEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * The value comes back only through the required callback.
     */
    public abstract void getMultipleFlightModeEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);
    
    //endregion
    
    /**
     * Destroys the flight assistant, if any, and then the component
     */
    @Override
    protected void destroy() {
        // The flight assistant is destroyed first, while the base component is still intact;
        // super.destroy() runs last.
        if (flightAssistant != null) {
            flightAssistant.destroy();
        }
        super.destroy();
    }
    
    //endregion
    
    //region data listeners
    
    /**
     * Gets the most recently received flight controller state.
     * @return The current flight controller state.
     */
    @NonNull
    public FlightControllerState getState() {
        // Returns the cached snapshot from the last setState call, and no request is made.
        return currentState;
    }
    
    /**
     * Package-private, so only code in this package can replace the cached state. Each call
     * overwrites the previous snapshot.
     */
    void setState(@NonNull FlightControllerState flightControllerState) {
        currentState = flightControllerState;
    }
    
    /**
     * Sets a callback to listen to the changes of the flight controller
     * states.
     * @param stateCallback The callback listening to the state changes.
     */
    public void setStateCallback(@Nullable FlightControllerState.Callback stateCallback) {
        // Replaces any earlier state listener, and passing null removes it.
        this.stateCallback = stateCallback;
    }

    /**
     * Sets a callback to listen to the changes of the IMU states.
     * @param imuStateCallback The callback listening to the state changes.
     */
    public abstract void setIMUStateCallback(@Nullable IMUState.Callback imuStateCallback);

    /**
     * Sets a callback to receive AirSense system information.
     * @param callback The callback receiving the information.
     */
    public void setASBInformationCallback(@Nullable AirSenseSystemInformation.Callback callback) {
        // Stored in adsbInfoCallback with one listener at a time; null clears it.
        this.adsbInfoCallback = callback;
    }

    /**
     * Overload without an IMU index. Which IMUs it covers is left to the subclass.
     */
    public abstract void startIMUCalibration(@Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void startIMUCalibration(@IntRange(from = 0, to = 2) int imuid, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract int getIMUCount();

    /**
     * Set the Control Mode
     */
    public abstract void setControlMode(@NonNull ControlMode controlMode, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Get the Control Mode
     */
    public abstract void getControlMode(@NonNull CommonCallbacks.CompletionCallbackWith<ControlMode> callback);

    /**
     * Set Tripod Mode Enabled
     */
    public abstract void setTripodModeEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Get Tripod Mode Enabled
     */
    public abstract void getTripodModeEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * Enables or disables automatic quick spin
     */
    public abstract void setAutoQuickSpinEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getQuickSpinEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * Takes a boxed Boolean, so callers can pass null. How a null is handled is left to the
     * subclass.
     */
    public abstract void setTerrainFollowModeEnabled(Boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * The value arrives only through the required callback.
     */
    public abstract void getTerrainFollowModeEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * Confirms landing.
     */
    public abstract void confirmLanding(@Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Get the configuration of Remote Controller's Flight Mode switch.
     */
    public abstract void getRCSwitchFlightModeMapping(@NonNull CommonCallbacks.CompletionCallbackWith<RemoteControllerFlightMode[]> callback);

    /**
     * Set Smart Return to Home Enabled
     */
    public abstract void setSmartReturnToHomeEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * The value arrives only through the required callback.
     */
    public abstract void getSmartReturnToHomeEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    /**
     * sure is the boolean answer sent with the confirmation.
     */
    public abstract void confirmSmartReturnToHomeRequest(boolean sure, @Nullable CommonCallbacks.CompletionCallback callback);


    /**
     * Set the max height for the aircraft.
     *
     * @param height
     * The height to be set. The limitation range is 20m to 500m.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public void setMaxFlightHeight(@IntRange(from = 20, to = 500) int height, @Nullable CommonCallbacks.CompletionCallback callback) {
        // Writes through DJISDKCache rather than an abstract method, so every subclass shares this
        // path. The key name must match getMaxFlightHeight. The 20–500 range is only a lint check,
        // so out-of-range values reach the cache unchanged.
        DJISDKCache.getInstance().setValue(BaseFlightConfig.getKey("MaxFlightHeight"), height, Util.getDefaultSetCallback(callback));
    }

    /**
     * Gets the aircraft's maximum flight height.
     *
     * @param callback The callback to retrieve the data
     */
    public void getMaxFlightHeight(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        // Reads the same MaxFlightHeight key written above; the value arrives through the
        // callback.
        DJISDKCache.getInstance().getValue(BaseFlightConfig.getKey("MaxFlightHeight"), Util.getDefaultGetCallback(callback));
    }

    /**
     * Set the max flight radius for the aircraft.
     *
     * @param radius
     * The radius to be set. The limitation range is 15m to 8000m.
     * @param callback
     * The callback to report whether or not the command was successfully received by the aircraft.
     */
    public void setMaxFlightRadius(@IntRange(from = 15, to = 8000) int radius, @Nullable CommonCallbacks.CompletionCallback callback) {
        // The 15–8000 range is also lint-only here, and the radius is passed on unchecked.
        DJISDKCache.getInstance().setValue(BaseFlightConfig.getKey("MaxFlightRadius"), radius, Util.getDefaultSetCallback(callback));
    }

    /**
     * Gets the aircraft's maximum flight radius.
     *
     * @param callback The callback to retrieve the data
     */
    public void getMaxFlightRadius(@NonNull CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        // Reads the same MaxFlightRadius key that setMaxFlightRadius writes.
        DJISDKCache.getInstance().getValue(BaseFlightConfig.getKey("MaxFlightRadius"), Util.getDefaultGetCallback(callback));
    }

    /**
     * Enables the aircraft's maximum flight radius limitation.
     *
     * @param enable True to turn on the limitation otherwise false
     * @param callback The callback to report whether or not the command was successfully received by the aircraft.
     */
    public void setMaxFlightRadiusLimitationEnabled(boolean enable, @Nullable CommonCallbacks.CompletionCallback callback) {
        // The on/off flag uses its own key, MaxFlightRadiusEnabled, which is separate from the
        // radius value written by setMaxFlightRadius.
        DJISDKCache.getInstance().setValue(BaseFlightConfig.getKey("MaxFlightRadiusEnabled"), enable, Util.getDefaultSetCallback(callback));
    }

    /**
     * Gets the aircraft's maximum flight radius limitation setting.
     *
     * @param callback The callback to retrieve the data
     */
    public void getMaxFlightRadiusLimitationEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        // Reads the MaxFlightRadiusEnabled key, not the radius value.
        DJISDKCache.getInstance().getValue(BaseFlightConfig.getKey("MaxFlightRadiusEnabled"), Util.getDefaultGetCallback(callback));
    }

    public abstract void setOnBoardPowerState(PowerStateOnBoard onBoardPowerState, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getOnBoardPowerState(@NonNull CommonCallbacks.CompletionCallbackWith<PowerStateOnBoard> callback);

    public abstract void initOnBoardIO(@NonNull Integer pin, @NonNull IOStateOnBoard modeOnBoard, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Takes the same arguments as initOnBoardIO; the order in which a pin needs them is left to
     * the subclass.
     */
    public abstract void setOnBoardIO(@NonNull Integer pin, @NonNull IOStateOnBoard modeOnBoard, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * The pin state comes back only through the required callback.
     */
    public abstract void getOnBoardIO(@NonNull Integer pin, @NonNull CommonCallbacks.CompletionCallbackWith<IOStateOnBoard> onBoardIOState);

    public abstract void setControlGimbalBehavior(@NonNull ControlGimbalBehavior controlGimbalBehavior, @Nullable CommonCallbacks.CompletionCallback callback);

    /**
     * Gets the control gimbal behavior.
     */
    public abstract void getControlGimbalBehavior(@NonNull CommonCallbacks.CompletionCallbackWith<ControlGimbalBehavior> callback);

    //endregion
}
