package dji.sdksharedlib.hardware.abstractions.flightcontroller;

import dji.common.error.DJIError;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.util.CallbackUtils;
import dji.midware.component.DJIComponentManager.PlatformType;
import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.model.P3.DataFlycGetPushAvoidParam;
import dji.midware.data.model.P3.DataFlycGetPushParamsByHash;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant.ActiveTrackController;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant.IntelligentTrackingController;
import dji.sdksharedlib.store.DataStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The flight controller (component "FlightController"): it publishes its initial values when set up,
 * registers its sub-components where the aircraft has them, and polls the IMU state each time the
 * flight controller pushes its watched parameters. Variants add the IMU polling and the assistant.
 */
public class FlightControllerAbstraction extends HardwareAbstraction {
    protected int imuCount = 1;

    /** The flight controller of the platform: with vision, the intelligent one and its assistant. */
    public static FlightControllerAbstraction create(PlatformType type) {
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
                return new FlightControllerAbstraction();
        }
    }

    @Override
    public void initialize(String component, int index, DataStore store, Listener listener) {
        super.initialize(component, index, store, listener);
        if (isSupported()) {
            registerComponent(store);
        }
        pushInitialValues();
    }

    @Override
    protected void release() {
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
        return false;
    }

    protected void registerComponent(DataStore store) {
    }

    @ActionCommand("StartIMUCalibration")
    public void startImuCalibration(ResultCallback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }
}
