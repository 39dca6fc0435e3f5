/*
 * Extends the flight-controller abstraction for a model with two IMUs and an intelligent flight
 * assistant. pollImuState asks the flight controller for IMU parameters and, once they arrive,
 * publishes gyroscope, accelerometer, calibration progress and calibration state for each IMU
 * under its own Imu sub-component index. pushInitialValues fixes the IMU count at 2 and marks the
 * assistant as supported, and registerComponent attaches a VisionFlightController as that
 * assistant. The class also publishes the active-obstacle avoidance flag from pushed avoid
 * parameters, and starts IMU calibration by writing both IMUs' calibration flags in a single
 * request.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller;

import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.imu.SensorState;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.model.P3.DataFlycGetParams;
import dji.midware.data.model.P3.DataFlycGetPushAvoidParam;
import dji.midware.data.model.P3.DataFlycGetPushParamsByHash;
import dji.midware.data.model.P3.DataFlycSetCalibrationParams;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant.VisionFlightController;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.store.DataStore;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntelligentFlightController extends FlightControllerAbstraction {
    /**
     * Entries 0 and 1 are the per-IMU state paths passed to getCalibrationState, and entries 2 and
     * 3 are the calibration counters, so every value published below comes from a request covering
     * both IMUs.
     */
    private final String[] imuStatePaths = new String[]{"g_status.acc_gyro[0].state_0", "g_status.acc_gyro[1].state_0", "g_status.acc_gyro[0].cali_cnt_0", "g_status.acc_gyro[1].cali_cnt_0"};

    // Reads sensor and calibration state of both IMUs and publishes them under the Imu keys.
    @Override
    protected void pollImuState(DataFlycGetPushParamsByHash hash) {
        // Polling is skipped whenever groundOrSky() returns 2, so in that case the published IMU
        // values keep whatever they held before.
        if (DataOsdGetPushCommon.getInstance().groundOrSky() != 2) {
            // The read is asynchronous, and all eight values are published only inside onSuccess;
            // a failed read publishes nothing.
            new DataFlycGetParams().setInfos(this.imuStatePaths).start(new dji.midware.callback.Callback() {
                @Override
                public void onSuccess(Object model) {
                    // Index [0] in each path is the main IMU and index [1] is the assist IMU,
                    // matching sub-component indexes 0 and 1 below.
                    SensorState mainIMUGyroscopeState = SensorState.find(ConfigReader.valueOf("g_config.fdi_sensor[0].gyr_stat_0").intValue());
                    SensorState assistIMUGyroscopeState = SensorState.find(ConfigReader.valueOf("g_config.fdi_sensor[1].gyr_stat_0").intValue());
                    SensorState mainIMUAcceleratorState = SensorState.find(ConfigReader.valueOf("g_config.fdi_sensor[0].acc_stat_0").intValue());
                    SensorState assistIMUAcceleratorState = SensorState.find(ConfigReader.valueOf("g_config.fdi_sensor[1].acc_stat_0").intValue());
                    // byteValue narrows the counter to a signed byte before widening it to int, so
                    // a raw value of 200 would be published as -56.
                    int mainIMUCalibrationProgress = ConfigReader.read("g_status.acc_gyro[0].cali_cnt_0").value.byteValue();
                    int assistIMUCalibrationProgress = ConfigReader.read("g_status.acc_gyro[1].cali_cnt_0").value.byteValue();
                    CalibrationState mainCalibrationState = IntelligentFlightController.this.getCalibrationState(IntelligentFlightController.this.imuStatePaths[0]);
                    CalibrationState assistCalibrationState = IntelligentFlightController.this.getCalibrationState(IntelligentFlightController.this.imuStatePaths[1]);
                    // Each paramKey call followed by build produces the key for one field, and the
                    // same builder is reused for all four fields of that IMU.
                    DJISDKCacheKey.Builder mainBuilder = new DJISDKCacheKey.Builder().component("FlightController").index(0).subComponent("Imu").subComponentIndex(0);
                    // The second IMU is published under sub-component index 1.
                    DJISDKCacheKey.Builder assistBuilder = new DJISDKCacheKey.Builder().component("FlightController").index(0).subComponent("Imu").subComponentIndex(1);
                    IntelligentFlightController.this.updateValue(mainIMUGyroscopeState, mainBuilder.paramKey("IMUStateGyroscopeState").build());
                    IntelligentFlightController.this.updateValue(mainIMUAcceleratorState, mainBuilder.paramKey("IMUStateAcceleratorState").build());
                    IntelligentFlightController.this.updateValue(Integer.valueOf(mainIMUCalibrationProgress), mainBuilder.paramKey("IMUStateCalibrationProgress").build());
                    IntelligentFlightController.this.updateValue(mainCalibrationState, mainBuilder.paramKey("IMUStateCalibrationState").build());
                    IntelligentFlightController.this.updateValue(assistIMUGyroscopeState, assistBuilder.paramKey("IMUStateGyroscopeState").build());
                    IntelligentFlightController.this.updateValue(assistIMUAcceleratorState, assistBuilder.paramKey("IMUStateAcceleratorState").build());
                    IntelligentFlightController.this.updateValue(Integer.valueOf(assistIMUCalibrationProgress), assistBuilder.paramKey("IMUStateCalibrationProgress").build());
                    IntelligentFlightController.this.updateValue(assistCalibrationState, assistBuilder.paramKey("IMUStateCalibrationState").build());
                }

                @Override
                public void onFailure(Ccode ccode) {
                }
            });
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void pushInitialValues() {
        super.pushInitialValues();
        // The count is set after the base class has pushed its values, so 2 is the final value
        // published for ImuCount.
        this.imuCount = 2;
        updateValue(Integer.valueOf(this.imuCount), createKey("ImuCount"));
        updateValue(Boolean.valueOf(true), createKey("IntelligentFlightAssistantSupported"));
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    @Override
    protected void registerComponent(DataStore store) {
        // Subclasses replace this registration to attach a different assistant under the same name
        // and index.
        addSubComponent(new VisionFlightController(), "IntelligentFlightAssistant", 0, store);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushAvoidParam param) {
        super.onEvent3BackgroundThread(param);
        // The base handler runs first, and this class then publishes one extra flag taken from the
        // same pushed message.
        updateValue(Boolean.valueOf(param.isAvoidOvershotAct()), createKey("IsAvoidingActiveObstacleCollision"));
    }

    @Override
    @ActionCommand(value = "StartIMUCalibration")
    public void startImuCalibration(final HardwareAbstraction.ResultCallback callback) {
        // Names and values are paired by position, so both IMUs' calibration parameters are
        // written to 1 in a single request.
        String[] stringInfos = new String[]{"g_cfg_debug.imu_cali_state[0][1]_0", "g_cfg_debug.imu_cali_state[1][1]_0"};
        Number[] numberInfos = new Number[]{1, 1};
        DataFlycSetCalibrationParams setCalibrationParams = new DataFlycSetCalibrationParams();
        setCalibrationParams.setParamNames(stringInfos);
        setCalibrationParams.setValues(numberInfos);
        setCalibrationParams.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // Success carries a null result, so callers learn only that the write was
                // accepted.
                CallbackUtils.onSuccess(callback, null);
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }
}
