/*
 * Maps the flight controller's keys onto midware requests. Most settings go through readParam and
 * writeParam. A read fetches one named parameter with DataFlycGetParams and, on success, converts
 * the integer ConfigReader then holds for it; a write sends DataSetParams and answers null. Flight
 * actions send one FlycCommand through control, and every request ends in midware, which turns the
 * midware reply into the key's callback. create picks the class by platform. initialize registers
 * sub-components only when isSupported allows, then publishes ImuCount, and release resets
 * imuCount before the base is released.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.ControlGimbalBehavior;
import dji.common.flightcontroller.ControlMode;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.IOStateOnBoard;
import dji.common.flightcontroller.PowerStateOnBoard;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.model.P3.DataCommonGetVersion;
import dji.midware.data.model.P3.DataFlycFunctionControl;
import dji.midware.data.model.P3.DataFlycFunctionControl.FlycCommand;
import dji.midware.data.model.P3.DataFlycGetParams;
import dji.midware.data.model.P3.DataFlycGetPushAvoidParam;
import dji.midware.data.model.P3.DataFlycGetPushParamsByHash;
import dji.midware.data.model.P3.DataFlycSendDataToOnboard;
import dji.midware.data.model.P3.DataFlycSimulatorControl;
import dji.midware.data.model.P3.DataFlycVirtualStick;
import dji.midware.data.model.P3.DataOsdActiveStatus;
import dji.midware.data.model.P3.DataSetParams;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant.ActiveTrackController;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant.IntelligentTrackingController;
import dji.sdksharedlib.store.DataStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.function.IntFunction;

/**
 * The flight controller (component "FlightController"): it publishes its initial values when set up,
 * registers its sub-components where the aircraft has them, and polls the IMU state each time the
 * flight controller pushes its watched parameters. Variants add the IMU polling and the assistant. Its
 * settings (the home point too) are flight-controller parameters; its flight actions go to the flight
 * controller's function control; virtual-stick and onboard-device data have commands of their own.
 */
public class FlightControllerAbstraction extends HardwareAbstraction {
    /**
     * Starts at 1, and onReset sets it back to 1 on release; pushInitialValues publishes whatever
     * it holds as ImuCount during initialize.
     */
    protected int imuCount = 1;

    /** The flight controller of the platform: with vision, the intelligent one and its assistant. */
    public static FlightControllerAbstraction create(PlatformType type) {
        // A null type throws NullPointerException at the switch, and any platform not listed gets
        // the plain class.
        switch (type) {
            case P4:
                return new IntelligentFlightController();
            case M200:
            case M210:
            case M210RTK:
                return new AlternateIntelligentFlightController();
            case P4P:
            case P4A:
            case Inspire2:
                // These anonymous subclasses replace only registerComponent, adding the assistant
                // as sub-component "IntelligentFlightAssistant" index 0. initialize calls it only
                // when isSupported returns true for that class.
                return new IntelligentFlightController() {
                    @Override
                    protected void registerComponent(DataStore store) {
                        addSubComponent(new ActiveTrackController(), "IntelligentFlightAssistant", 0, store);
                    }
                };
            case FoldingDrone:
            case Spark:
                return new IntelligentFlightController() {
                    @Override
                    protected void registerComponent(DataStore store) {
                        addSubComponent(new IntelligentTrackingController(), "IntelligentFlightAssistant", 0, store);
                    }
                };
            default:
                // isSupported stays false here, so this flight controller registers no
                // sub-components.
                return new FlightControllerAbstraction();
        }
    }

    @Override
    public void initialize(String component, int index, DataStore store, Listener listener) {
        // The base is initialized first; only then are sub-components registered and initial
        // values published.
        super.initialize(component, index, store, listener);
        if (isSupported()) {
            registerComponent(store);
        }
        // Runs whether or not sub-components were registered.
        pushInitialValues();
        // Both requests pass a null callback, so whatever the cache answers is not used here.
        DJISDKCache.getInstance().getValue(createKey("FirmwareVersion"), null);
        DJISDKCache.getInstance().getValue(createKey("SerialNumber"), null);
    }

    @Override
    protected void release() {
        // imuCount is reset before the base release, so a later initialize of this object
        // publishes ImuCount 1 again.
        onReset();
        super.release();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushParamsByHash params) {
        pollImuState(params);
    }

    /** The flight controller itself publishes nothing from the avoidance push; variants add their keys. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushAvoidParam param) {
    }

    /** Reads the IMU state after the parameters push; a flight controller without IMU keys reads nothing. */
    protected void pollImuState(DataFlycGetPushParamsByHash params) {
    }

    /** The calibration state the flight controller holds at the parameter path. */
    protected CalibrationState getCalibrationState(String path) {
        // Reads the integer ConfigReader already holds for the path without sending a request,
        // then maps it with CalibrationState.find.
        return CalibrationState.find(ConfigReader.valueOf(path).intValue());
    }

    protected void onReset() {
        imuCount = 1;
    }

    protected void pushInitialValues() {
        updateValue(Integer.valueOf(imuCount), createKey("ImuCount"));
    }

    /** Whether the aircraft has the sub-components registerComponent registers. */
    protected boolean isSupported() {
        // Answering false means initialize never calls registerComponent for this class or for a
        // subclass that keeps this answer.
        return false;
    }

    protected void registerComponent(DataStore store) {
    }

    @ActionCommand("StartIMUCalibration")
    public void startImuCalibration(ResultCallback callback) {
        // The base answers COMMON_UNSUPPORTED at once and sends nothing to the aircraft.
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /**
     * These are full parameter names except RC_SWITCH and ONBOARD_IO, which are prefixes that the
     * methods complete with a position or pin and a field.
     */
    private static final String MAX_HEIGHT = "g_config.flying_limit.max_height_0";
    private static final String MAX_RADIUS = "g_config.flying_limit.max_radius_0";
    private static final String RADIUS_LIMIT = "g_config.advanced_function.radius_limit_enabled_0";
    private static final String SIMULATOR_FLY_LIMIT = "g_config.simulator.fly_limit_enabled_0";
    private static final String CONTROL_MODE = "g_config.control.control_mode_0";
    private static final String HOME_LATITUDE = "g_config.home_point.latitude_0";
    private static final String HOME_LONGITUDE = "g_config.home_point.longitude_0";
    private static final String RC_SWITCH = "g_config.control.rc_switch_mode_";
    private static final String ONBOARD_POWER = "g_config.onboard.power_state_0";
    private static final String ONBOARD_IO = "g_config.onboard.io_pin_";

    @GetterCommand("MaxFlightHeight")
    public void getMaxFlightHeight(Callback callback) {
        // v -> v answers the raw integer boxed as an Integer, with no unit conversion.
        readParam(MAX_HEIGHT, v -> v, callback);
    }

    @SetterCommand("MaxFlightHeight")
    public void setMaxFlightHeight(Integer height, Callback callback) {
        writeParam(MAX_HEIGHT, height, callback);
    }

    @GetterCommand("MaxFlightRadius")
    public void getMaxFlightRadius(Callback callback) {
        readParam(MAX_RADIUS, v -> v, callback);
    }

    @SetterCommand("MaxFlightRadius")
    public void setMaxFlightRadius(Integer radius, Callback callback) {
        writeParam(MAX_RADIUS, radius, callback);
    }

    @GetterCommand("MaxFlightRadiusEnabled")
    public void getMaxFlightRadiusEnabled(Callback callback) {
        // Any nonzero value reads as true, while the setter writes only 1 or 0.
        readParam(RADIUS_LIMIT, v -> v != 0, callback);
    }

    @SetterCommand("MaxFlightRadiusEnabled")
    public void setMaxFlightRadiusEnabled(Boolean enabled, Callback callback) {
        // A null Boolean throws NullPointerException on unboxing before any request is sent; the
        // same holds for every Boolean setter here.
        writeParam(RADIUS_LIMIT, enabled ? 1 : 0, callback);
    }

    @GetterCommand("GeoFeatureInSimulatorEnabled")
    public void getGeoFeatureInSimulatorEnabled(Callback callback) {
        readParam(SIMULATOR_FLY_LIMIT, v -> v != 0, callback);
    }

    @SetterCommand("GeoFeatureInSimulatorEnabled")
    public void setGeoFeatureInSimulatorEnabled(Boolean enabled, Callback callback) {
        writeParam(SIMULATOR_FLY_LIMIT, enabled ? 1 : 0, callback);
    }

    @GetterCommand("ControlMode")
    public void getControlMode(Callback callback) {
        readParam(CONTROL_MODE, ControlMode::find, callback);
    }

    @SetterCommand("ControlMode")
    public void setControlMode(ControlMode mode, Callback callback) {
        // ControlMode is written as mode.value(), not its ordinal, so ControlMode.find gets that
        // value() number back on reading.
        writeParam(CONTROL_MODE, mode.value(), callback);
    }

    @GetterCommand("ConnectionFailSafeBehavior")
    public void getConnectionFailSafeBehavior(Callback callback) {
        readParam("g_config.fail_safe.protect_action_0", ConnectionFailSafeBehavior::find, callback);
    }

    @SetterCommand("ConnectionFailSafeBehavior")
    public void setConnectionFailSafeBehavior(ConnectionFailSafeBehavior value, Callback callback) {
        // Enum settings from here on write the ordinal and read back through the type's find. A
        // round trip therefore holds only while find maps an ordinal to its own constant.
        writeParam("g_config.fail_safe.protect_action_0", value.ordinal(), callback);
    }

    @GetterCommand("NoviceModeEnabled")
    public void getNoviceModeEnabled(Callback callback) {
        readParam("g_config.novice_cfg.novice_func_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("NoviceModeEnabled")
    public void setNoviceModeEnabled(Boolean value, Callback callback) {
        writeParam("g_config.novice_cfg.novice_func_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("GoHomeHeightInMeters")
    public void getGoHomeHeightInMeters(Callback callback) {
        readParam("g_config.go_home.go_home_height_0", v -> v, callback);
    }

    @SetterCommand("GoHomeHeightInMeters")
    public void setGoHomeHeightInMeters(Integer value, Callback callback) {
        writeParam("g_config.go_home.go_home_height_0", value, callback);
    }

    @GetterCommand("LEDsEnabled")
    public void getLEDsEnabled(Callback callback) {
        readParam("g_config.led.leds_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("LEDsEnabled")
    public void setLEDsEnabled(Boolean value, Callback callback) {
        writeParam("g_config.led.leds_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("FlightOrientationMode")
    public void getFlightOrientationMode(Callback callback) {
        readParam("g_config.control.orientation_mode_0", FlightOrientationMode::find, callback);
    }

    @SetterCommand("FlightOrientationMode")
    public void setFlightOrientationMode(FlightOrientationMode value, Callback callback) {
        writeParam("g_config.control.orientation_mode_0", value.ordinal(), callback);
    }

    @GetterCommand("VirtualStickControlModeEnabled")
    public void getVirtualStickControlModeEnabled(Callback callback) {
        readParam("g_config.joystick.joystick_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("VirtualStickControlModeEnabled")
    public void setVirtualStickControlModeEnabled(Boolean value, Callback callback) {
        writeParam("g_config.joystick.joystick_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("LowBatteryWarningThreshold")
    public void getLowBatteryWarningThreshold(Callback callback) {
        readParam("g_config.voltage2.level1_percent_0", v -> v, callback);
    }

    @SetterCommand("LowBatteryWarningThreshold")
    public void setLowBatteryWarningThreshold(Integer value, Callback callback) {
        writeParam("g_config.voltage2.level1_percent_0", value, callback);
    }

    @GetterCommand("SeriousLowBatteryWarningThreshold")
    public void getSeriousLowBatteryWarningThreshold(Callback callback) {
        readParam("g_config.voltage2.level2_percent_0", v -> v, callback);
    }

    @SetterCommand("SeriousLowBatteryWarningThreshold")
    public void setSeriousLowBatteryWarningThreshold(Integer value, Callback callback) {
        writeParam("g_config.voltage2.level2_percent_0", value, callback);
    }

    @GetterCommand("MultipleFlightModeEnabled")
    public void getMultipleFlightModeEnabled(Callback callback) {
        readParam("g_config.control.multi_mode_open_0", v -> v != 0, callback);
    }

    @SetterCommand("MultipleFlightModeEnabled")
    public void setMultipleFlightModeEnabled(Boolean value, Callback callback) {
        writeParam("g_config.control.multi_mode_open_0", value ? 1 : 0, callback);
    }

    @GetterCommand("TripodModeEnabled")
    public void getTripodModeEnabled(Callback callback) {
        readParam("g_config.control.tripod_mode_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("TripodModeEnabled")
    public void setTripodModeEnabled(Boolean value, Callback callback) {
        writeParam("g_config.control.tripod_mode_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("AutoQuickSpinEnabled")
    public void getAutoQuickSpinEnabled(Callback callback) {
        readParam("g_config.control.quick_spin_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("AutoQuickSpinEnabled")
    public void setAutoQuickSpinEnabled(Boolean value, Callback callback) {
        writeParam("g_config.control.quick_spin_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("TerrainFollowModeEnabled")
    public void getTerrainFollowModeEnabled(Callback callback) {
        readParam("g_config.control.terrain_follow_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("TerrainFollowModeEnabled")
    public void setTerrainFollowModeEnabled(Boolean value, Callback callback) {
        writeParam("g_config.control.terrain_follow_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("SmartReturnToHomeEnabled")
    public void getSmartReturnToHomeEnabled(Callback callback) {
        readParam("g_config.go_home.smart_go_home_enabled_0", v -> v != 0, callback);
    }

    @SetterCommand("SmartReturnToHomeEnabled")
    public void setSmartReturnToHomeEnabled(Boolean value, Callback callback) {
        writeParam("g_config.go_home.smart_go_home_enabled_0", value ? 1 : 0, callback);
    }

    @GetterCommand("ControlGimbalBehavior")
    public void getControlGimbalBehavior(Callback callback) {
        readParam("g_config.joystick.gimbal_follow_enabled_0", ControlGimbalBehavior::find, callback);
    }

    @SetterCommand("ControlGimbalBehavior")
    public void setControlGimbalBehavior(ControlGimbalBehavior value, Callback callback) {
        writeParam("g_config.joystick.gimbal_follow_enabled_0", value.ordinal(), callback);
    }

    @GetterCommand("FirmwareVersion")
    public void getFirmwareVersion(Callback callback) {
        final DataCommonGetVersion version = new DataCommonGetVersion();
        // getFirmVer is called only inside onSuccess, after the reply has arrived, with "." as its
        // argument.
        version.start(midware(callback, () -> version.getFirmVer(".")));
    }

    @GetterCommand("SerialNumber")
    public void getSerialNumber(Callback callback) {
        final DataOsdActiveStatus status = new DataOsdActiveStatus();
        // An empty serial number answers null instead of an empty string.
        status.start(midware(callback, () -> status.getSN().isEmpty() ? null : status.getSN()));
    }

    @ActionCommand("TakeOff")
    public void takeOff(Callback callback) {
        // Every flight action sends one FlycCommand through control and answers null on success.
        control(FlycCommand.TAKE_OFF, callback);
    }

    @ActionCommand("CancelTakeOff")
    public void cancelTakeOff(Callback callback) {
        control(FlycCommand.DROP_TAKE_OFF, callback);
    }

    @ActionCommand("StartLanding")
    public void startLanding(Callback callback) {
        control(FlycCommand.AUTO_LANDING, callback);
    }

    @ActionCommand("CancelLanding")
    public void cancelLanding(Callback callback) {
        control(FlycCommand.DROP_LANDING, callback);
    }

    @ActionCommand("ConfirmLanding")
    public void confirmLanding(Callback callback) {
        control(FlycCommand.CONFIRM_LANDING, callback);
    }

    @ActionCommand("TurnOnMotors")
    public void turnOnMotors(Callback callback) {
        control(FlycCommand.START_MOTOR, callback);
    }

    @ActionCommand("TurnOffMotors")
    public void turnOffMotors(Callback callback) {
        control(FlycCommand.STOP_MOTOR, callback);
    }

    @ActionCommand("GoHome")
    public void goHome(Callback callback) {
        control(FlycCommand.GO_HOME, callback);
    }

    @ActionCommand("CancelGoHome")
    public void cancelGoHome(Callback callback) {
        control(FlycCommand.DROP_GO_HOME, callback);
    }

    @ActionCommand("LockCourseUsingCurrentHeading")
    public void lockCourseUsingCurrentHeading(Callback callback) {
        control(FlycCommand.LOCK_COURSE, callback);
    }

    @ActionCommand("HomeLocationUsingAircraftCurrentLocation")
    public void setHomeLocationUsingAircraftCurrentLocation(Callback callback) {
        control(FlycCommand.HOME_POINT_NOW, callback);
    }

    @ActionCommand("ConfirmSmartReturnToHomeRequest")
    public void confirmSmartReturnToHomeRequest(Boolean sure, Callback callback) {
        // true sends GO_HOME and false sends DROP_GO_HOME; a null Boolean throws
        // NullPointerException on unboxing.
        control(sure ? FlycCommand.GO_HOME : FlycCommand.DROP_GO_HOME, callback);
    }

    @ActionCommand("StartSimulator")
    public void startSimulator(InitializationData data, Callback callback) {
        // The start point is the location's latitude and longitude as given, together with the
        // update frequency and satellite count from data.
        new DataFlycSimulatorControl().setStart(true).setStartPoint(data.getLocation().getLatitude(),
                data.getLocation().getLongitude(), data.getUpdateFrequency(), data.getSatelliteCount())
                .start(simulator(true, callback));
    }

    @ActionCommand("StopSimulator")
    public void stopSimulator(Callback callback) {
        // Stopping sends only the start flag, set to false.
        new DataFlycSimulatorControl().setStart(false).start(simulator(false, callback));
    }

    /** Once the flight controller acknowledges, IsSimulatorStarted tells whether the simulator runs. */
    private dji.midware.callback.Callback simulator(final boolean started, Callback callback) {
        // started is fixed when the callback is built, and a failed start or stop leaves the
        // published value as it was.
        return midware(callback, () -> {
            updateValue(Boolean.valueOf(started), createKey("IsSimulatorStarted"));
            return null;
        });
    }

    @SetterCommand("HomeLocation")
    public void setHomeLocation(LocationCoordinate2D home, Callback callback) {
        // Degrees are scaled by 1e7 and rounded, so latitude 22.5 becomes 225000000. Even 180
        // degrees gives 1800000000, which stays under the int limit 2147483647 that the getter's
        // intValue needs. Both parameters go in one request.
        new DataSetParams().setKeys(HOME_LATITUDE, HOME_LONGITUDE).setValues(new Number[]{
                Math.round(home.getLatitude() * 1e7), Math.round(home.getLongitude() * 1e7)}).start(midware(callback, () -> null));
    }

    /** The home point the aircraft holds (its latitude and longitude parameters, in 1e-7 degrees). */
    @GetterCommand("HomeLocation")
    public void getHomeLocation(Callback callback) {
        // Both parameters are fetched in one request and each integer is divided by 1e7, so
        // 225000000 reads back as 22.5 degrees.
        new DataFlycGetParams().setInfos(new String[]{HOME_LATITUDE, HOME_LONGITUDE}).start(midware(callback, () ->
                new LocationCoordinate2D(ConfigReader.valueOf(HOME_LATITUDE).intValue() / 1e7, ConfigReader.valueOf(HOME_LONGITUDE).intValue() / 1e7)));
    }

    /** The flight mode of each position of the remote controller's flight-mode switch. */
    @GetterCommand("RCSwitchFlightModeMapping")
    public void getRCSwitchFlightModeMapping(Callback callback) {
        // Positions 0, 1 and 2 give names such as "g_config.control.rc_switch_mode_1_0"; the
        // result array keeps that order, so modes[i] belongs to switch position i.
        final String[] names = {RC_SWITCH + "0_0", RC_SWITCH + "1_0", RC_SWITCH + "2_0"};
        new DataFlycGetParams().setInfos(names).start(midware(callback, () -> {
            RemoteControllerFlightMode[] modes = new RemoteControllerFlightMode[names.length];
            for (int i = 0; i < modes.length; i++) {
                // A number outside the enum's range maps to its last constant through find.
                modes[i] = find(RemoteControllerFlightMode.values(), ConfigReader.valueOf(names[i]).intValue());
            }
            return modes;
        }));
    }

    @SetterCommand("OnBoardPowerState")
    public void setOnBoardPowerState(PowerStateOnBoard state, Callback callback) {
        writeParam(ONBOARD_POWER, state.ordinal(), callback);
    }

    @GetterCommand("OnBoardPowerState")
    public void getOnBoardPowerState(Callback callback) {
        // Written as the ordinal, read back through the local find, so a number past the last
        // constant gives the last PowerStateOnBoard.
        readParam(ONBOARD_POWER, v -> find(PowerStateOnBoard.values(), v), callback);
    }

    /** Sets the pin up in the mode. */
    @ActionCommand("InitOnBoardIO")
    public void initOnBoardIO(Integer pin, IOStateOnBoard mode, Callback callback) {
        // Pin 3 builds "g_config.onboard.io_pin_3_mode_0". The pin is not range-checked here, and
        // setOnBoardIO and getOnBoardIO use "_state_0" instead of "_mode_0".
        writeParam(ONBOARD_IO + pin + "_mode_0", mode.ordinal(), callback);
    }

    @ActionCommand("SetOnBoardIO")
    public void setOnBoardIO(Integer pin, IOStateOnBoard state, Callback callback) {
        writeParam(ONBOARD_IO + pin + "_state_0", state.ordinal(), callback);
    }

    @GetterCommand("OnBoardIO")
    public void getOnBoardIO(Integer pin, Callback callback) {
        // Reads the same "_state_0" parameter that setOnBoardIO writes and maps an out-of-range
        // number to the last IOStateOnBoard.
        readParam(ONBOARD_IO + pin + "_state_0", v -> find(IOStateOnBoard.values(), v), callback);
    }

    @ActionCommand("SendDataToOnboardSDKDevice")
    public void sendDataToOnboardSDKDevice(byte[] data, Callback callback) {
        // The byte array goes to DataFlycSendDataToOnboard, and success answers null.
        new DataFlycSendDataToOnboard().setData(data).start(midware(callback, () -> null));
    }

    /** The stick values with the control modes that tell the aircraft how to read them. */
    @ActionCommand("SendVirtualStickFlightControlData")
    public void sendVirtualStickFlightControlData(FlightControlData data, VerticalControlMode vertical,
                                                  RollPitchControlMode rollPitch, YawControlMode yaw,
                                                  FlightCoordinateSystem frame, Callback callback) {
        // Each mode takes one bit, since << binds tighter than |: vertical is bit 0, roll-pitch
        // bit 1, yaw bit 2 and frame bit 3. Ordinals 1, 0, 1, 1 give 1 | 0 | 4 | 8 = 13, and an
        // ordinal of 2 or more would reach into the next mode's bit. Values go in the order pitch,
        // roll, yaw, vertical throttle.
        new DataFlycVirtualStick().setModes(vertical.ordinal() | rollPitch.ordinal() << 1 | yaw.ordinal() << 2 | frame.ordinal() << 3)
                .setValues(data.getPitch(), data.getRoll(), data.getYaw(), data.getVerticalThrottle())
                .start(midware(callback, () -> null));
    }

    /** The constant of the device value, the last one (unknown) for a value past the others. */
    private static <T> T find(T[] values, int value) {
        // With three constants, 1 gives index 1, while 5 or -1 give index 2, the last.
        return values[value >= 0 && value < values.length ? value : values.length - 1];
    }

    /** Reads the parameter and answers with its value as the key's type. */
    public static void readParam(final String name, final IntFunction<Object> type, final Callback callback) {
        // Sends a request for this one name. Only once it succeeds is ConfigReader's integer for
        // the name read, converted by type and passed to callback; on failure the Ccode is passed
        // on and type is never applied.
        new DataFlycGetParams().setInfos(new String[]{name}).start(midware(callback, () -> type.apply(ConfigReader.valueOf(name).intValue())));
    }

    public static void writeParam(String name, Number value, Callback callback) {
        // Sends the name and value in one DataSetParams request; success answers null and failure
        // passes the Ccode on.
        new DataSetParams().setParam(name, value).start(midware(callback, () -> null));
    }

    private void control(FlycCommand command, Callback callback) {
        // Works like writeParam but sends a FlycCommand instead of a parameter.
        new DataFlycFunctionControl().setCommand(command).start(midware(callback, () -> null));
    }

    /** The midware callback that answers the key's callback with the result. */
    private static dji.midware.callback.Callback midware(final Callback callback, final java.util.function.Supplier<Object> result) {
        return new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // result.get() runs only at success time, so a supplier reads reply data or
                // updates state only after the aircraft has answered.
                CallbackUtils.onSuccess(callback, result.get());
            }

            @Override
            public void onFailure(Ccode ccode) {
                // The Ccode reaches the key's callback unchanged through CallbackUtils.onFailure.
                CallbackUtils.onFailure(callback, ccode);
            }
        };
    }
}
