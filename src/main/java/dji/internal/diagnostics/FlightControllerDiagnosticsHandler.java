/*
 * Derives eleven flight-controller fault flags from check-status pushes and reports the set ones
 * as localized diagnostic entries. Three flags combine several status bits: calibration-needed,
 * IMU error and calibration-incomplete. The rest each copy a single getter. Each push recomputes
 * every flag, calls notifyChanged() if any differs from the previous push's values, and then saves
 * them; getDiagnostics() only reads the current flags. No sender check is made, so any push of
 * this type updates the state.
 */
package dji.internal.diagnostics;

import dji.internal.util.Util;
import dji.midware.data.model.P3.DataFlycGetPushCheckStatus;
import dji.sdk.base.DJIDiagnostics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FlightControllerDiagnosticsHandler extends DiagnosticsBaseHandler {
    /**
     * Current fault flags; each starts false and is true when the latest push reported that fault.
     */
    private boolean accelerometerInitFailed = false;
    private boolean attitudeError = false;
    private boolean barometerDataError = false;
    private boolean barometerInitFailed = false;
    private boolean dataRecordError = false;
    private boolean gyroscopeError = false;
    private boolean imuCalibIncomplete = false;
    private boolean imuCalibNeeded = false;
    private boolean imuDataError = false;
    private boolean imuError = false;
    private boolean imuInitFailed = false;
    /**
     * Values from the previous push, read only by the change check.
     */
    private boolean prevAccelerometerInitFailed = false;
    private boolean prevAttitudeError = false;
    private boolean prevBarometerDataError = false;
    private boolean prevBarometerInitFailed = false;
    private boolean prevDataRecordError = false;
    private boolean prevGyroscopeError = false;
    private boolean prevImuCalibIncomplete = false;
    private boolean prevImuCalibNeeded = false;
    private boolean prevImuDataError = false;
    private boolean prevImuError = false;
    private boolean prevImuInitFailed = false;

    public FlightControllerDiagnosticsHandler(DiagnosisUpdateListener listener) {
        super(listener);
        EventBus.getDefault().register(this);
    }

    @Override
    public List<DJIDiagnostics> getDiagnostics() {
        // Null rather than an empty list when resources for the localized strings are unavailable;
        // the manager skips it.
        if (Util.getResources() == null) {
            return null;
        }
        // Entries follow the order of the checks below, which differs from field order; the IMU
        // error entry uses the horizontal-calibration strings.
        ArrayList<DJIDiagnostics> list = new ArrayList<>();
        if (this.imuCalibNeeded) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_IMU_NEED_CALIBRATION.value(), Util.getString("dji_check_fc_need_imu_calibrate_reason"), Util.getString("dji_check_fc_need_imu_calibrate_solution")));
        }
        if (this.imuError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_IMU_ERROR.value(), Util.getString("dji_check_fc_horizontal_calibrate_reason"), Util.getString("dji_check_fc_horizontal_calibrate_solution")));
        }
        if (this.imuInitFailed) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_IMU_INIT_FAILED.value(), Util.getString("dji_check_fc_imu_init_error_reason"), Util.getString("dji_check_fc_imu_init_error_solution")));
        }
        if (this.barometerInitFailed) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_BAROMETER_INIT_FAILED.value(), Util.getString("dji_check_fc_barometer_init_error_reason"), Util.getString("dji_check_fc_barometer_init_error_solution")));
        }
        if (this.accelerometerInitFailed) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_ACCELEROMETER_INIT_FAILED.value(), Util.getString("dji_check_fc_accelarate_data_error_reason"), Util.getString("dji_check_fc_accelarate_data_error_solution")));
        }
        if (this.gyroscopeError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_GYROSCOPE_ERROR.value(), Util.getString("dji_check_fc_gyroscope_data_error_reason"), Util.getString("dji_check_fc_gyroscope_data_error_solution")));
        }
        if (this.barometerDataError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_BAROMETER_ERROR.value(), Util.getString("dji_check_fc_barometer_data_error_reason"), Util.getString("dji_check_fc_barometer_data_error_solution")));
        }
        if (this.attitudeError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_ATTITUDE_ERROR.value(), Util.getString("dji_check_fc_atti_angle_error_reason"), Util.getString("dji_check_fc_atti_angle_error_solution")));
        }
        if (this.imuDataError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_IMU_DATA_ERROR.value(), Util.getString("dji_check_fc_imu_data_error_reason"), Util.getString("dji_check_fc_imu_data_error_solution")));
        }
        if (this.dataRecordError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_DATA_RECORD_ERROR.value(), Util.getString("dji_check_fc_data_record_error_reason"), Util.getString("dji_check_fc_data_record_error_solution")));
        }
        if (this.imuCalibIncomplete) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.FLIGHT_CONTROLLER_IMU_CALIBRATION_INCOMPLETE.value(), Util.getString("dji_check_fc_imu_cali_not_finished_reason"), Util.getString("dji_check_fc_imu_cali_not_finished_solution")));
        }
        return list;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushCheckStatus pushCheckStatus) {
        boolean lastCalibIncomplete;
        // Starts true and is cleared only when neither the horizontal nor the direction status is
        // set, making imuError the OR of the two: horizontal false with direction true still gives
        // true.
        boolean horizontalOrDirectionError = true;
        // Calibration is flagged when either the advanced or basic status is set, otherwise it
        // falls back to the version status: advanced false, basic false, version true gives true,
        // and all three false gives false.
        this.imuCalibNeeded = (pushCheckStatus.getIMUAdvanceCaliStatus() || pushCheckStatus.getIMUBasicCaliStatus()) ? true : pushCheckStatus.getVersionStatus();
        if (!(pushCheckStatus.getIMUHorizontalCaliStatus() || pushCheckStatus.getIMUDirectionStatus())) {
            horizontalOrDirectionError = false;
        }
        this.imuError = horizontalOrDirectionError;
        this.imuInitFailed = pushCheckStatus.getIMUInitStatus();
        this.barometerInitFailed = pushCheckStatus.getPressInitStatus();
        this.accelerometerInitFailed = pushCheckStatus.getAccDataStatus();
        this.gyroscopeError = pushCheckStatus.getGyroscopeStatus();
        this.barometerDataError = pushCheckStatus.getPressDataStatus();
        this.attitudeError = pushCheckStatus.getAircraftAttiStatus();
        this.imuDataError = pushCheckStatus.getIMUDataStatus();
        this.dataRecordError = pushCheckStatus.getDataLoggerStatus();
        // imuCalibIncomplete is the OR of the last advanced and last basic calibration statuses,
        // with the advanced one checked first.
        if (pushCheckStatus.getLastIMUAdvanceCaliStatus()) {
            lastCalibIncomplete = true;
        } else {
            lastCalibIncomplete = pushCheckStatus.getLastIMUBasicCaliStatus();
        }
        this.imuCalibIncomplete = lastCalibIncomplete;
        // Both arrays list the eleven flags in the same positions, current then previous; a flag
        // added to one must go at the same index in the other.
        if (!isSameState(new boolean[]{this.imuCalibNeeded, this.imuError, this.imuInitFailed, this.barometerInitFailed, this.accelerometerInitFailed, this.gyroscopeError, this.barometerDataError, this.attitudeError, this.imuDataError, this.dataRecordError, this.imuCalibIncomplete}, new boolean[]{this.prevImuCalibNeeded, this.prevImuError, this.prevImuInitFailed, this.prevBarometerInitFailed, this.prevAccelerometerInitFailed, this.prevGyroscopeError, this.prevBarometerDataError, this.prevAttitudeError, this.prevImuDataError, this.prevDataRecordError, this.prevImuCalibIncomplete})) {
            notifyChanged();
        }
        // Saved only after the check, so the comparison always sees the prior push; since all
        // start false, a first push reporting no faults notifies nothing.
        this.prevImuCalibNeeded = this.imuCalibNeeded;
        this.prevImuError = this.imuError;
        this.prevImuInitFailed = this.imuInitFailed;
        this.prevBarometerInitFailed = this.barometerInitFailed;
        this.prevAccelerometerInitFailed = this.accelerometerInitFailed;
        this.prevGyroscopeError = this.gyroscopeError;
        this.prevBarometerDataError = this.barometerDataError;
        this.prevAttitudeError = this.attitudeError;
        this.prevImuDataError = this.imuDataError;
        this.prevDataRecordError = this.dataRecordError;
        this.prevImuCalibIncomplete = this.imuCalibIncomplete;
    }
}
