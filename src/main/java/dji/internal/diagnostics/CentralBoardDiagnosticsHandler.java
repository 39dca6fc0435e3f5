/*
 * Keeps three connection-fault flags from the central board's check-status pushes and reports each
 * set flag as a diagnostic entry. Every DataCenterGetPushCheckStatus push overwrites the flags and
 * calls notifyChanged() when any differs from the previous push. It then stores them as the
 * previous values, and getDiagnostics() reads the current flags.
 */
package dji.internal.diagnostics;

import dji.internal.util.Util;
import dji.midware.data.model.P3.DataCenterGetPushCheckStatus;
import dji.sdk.base.DJIDiagnostics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CentralBoardDiagnosticsHandler extends DiagnosticsBaseHandler {
    private boolean batteryError = false;
    private boolean prevBatteryError = false;
    private boolean gpsError = false;
    private boolean prevGpsError = false;
    private boolean mcError = false;
    private boolean prevMcError = false;

    public CentralBoardDiagnosticsHandler(DiagnosisUpdateListener listener) {
        super(listener);
        EventBus.getDefault().register(this);
    }

    @Override
    public List<DJIDiagnostics> getDiagnostics() {
        // Null, not an empty list, when resources for the localized strings are unavailable.
        if (Util.getResources() == null) {
            return null;
        }
        // Entries carry no index, unlike the camera and gimbal handlers.
        ArrayList<DJIDiagnostics> list = new ArrayList<>();
        if (this.batteryError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CENTRAL_BOARD_CONNECT_TO_BATTERY_ERROR.value(), Util.getString("dji_check_center_battery_connection_reason"), Util.getString("dji_check_center_battery_connection_solution")));
        }
        if (this.gpsError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CENTRAL_BOARD_CONNECT_TO_GPS_ERROR.value(), Util.getString("dji_check_center_gps_connection_reason"), Util.getString("dji_check_center_gps_connection_solution")));
        }
        if (this.mcError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CENTRAL_BOARD_CONNECT_TO_FC_ERROR.value(), Util.getString("dji_check_center_mc_connection_reason"), Util.getString("dji_check_center_mc_connection_solution")));
        }
        return list;
    }

    /**
     * No sender filtering here: every posted push of this type updates the state, and a true
     * getter value is taken as a fault.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataCenterGetPushCheckStatus status) {
        this.batteryError = status.getBatteryConnectStatus();
        this.gpsError = status.getGpsConnectStatus();
        this.mcError = status.getMcConnectStatus();
        if (!isSameState(new boolean[]{this.batteryError, this.gpsError, this.mcError}, new boolean[]{this.prevBatteryError, this.prevGpsError, this.prevMcError})) {
            notifyChanged();
        }
        // Saved after the comparison; since all start false, a first push with no faults triggers
        // no notification.
        this.prevBatteryError = this.batteryError;
        this.prevGpsError = this.gpsError;
        this.prevMcError = this.mcError;
    }
}
