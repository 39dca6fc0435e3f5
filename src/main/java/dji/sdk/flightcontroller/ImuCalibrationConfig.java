/*
 * Loads the IMU calibration state and the temperature calibration count from two ConfigReader
 * entries at construction.
 */
package dji.sdk.flightcontroller;

public class ImuCalibrationConfig extends BaseFlightConfig {

    public ImuCalibrationConfig() {
        this.imuCalibrationState = dji.midware.data.manager.P3.ConfigReader.read("g_cfg_debug.imu_cali_state[0][1]_0");
        this.imuTemperatureCalibrationCount = dji.midware.data.manager.P3.ConfigReader.read("imu_app_temp_cali.cali_cnt_0");
    }
}
