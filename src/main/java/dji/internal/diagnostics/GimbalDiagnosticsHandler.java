/*
 * Tracks five fault flags for one gimbal, chosen by index, from gimbal check-status pushes, and
 * reports each set flag as a diagnostic entry carrying that index. A push is handled only when its
 * sender id matches the id SenderIdHelper gives for this gimbal. The flags are then overwritten,
 * compared with the previous push to decide on notifyChanged(), and saved. getDiagnostics() reads
 * the current flags on demand.
 */
package dji.internal.diagnostics;

import dji.internal.util.Util;
import dji.midware.data.model.P3.DataGimbalGetPushCheckStatus;
import dji.midware.util.SenderIdHelper;
import dji.sdk.base.DJIDiagnostics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class GimbalDiagnosticsHandler extends DiagnosticsBaseHandler {
    private boolean gyroscopeError = false;
    private boolean pitchError = false;
    private boolean rollError = false;
    private boolean yawError = false;
    private boolean fcConnectError = false;
    private boolean prevGyroscopeError = false;
    private boolean prevPitchError = false;
    private boolean prevRollError = false;
    private boolean prevYawError = false;
    private boolean prevFcConnectError = false;
    /**
     * Selects which gimbal's pushes are accepted and tags every produced entry.
     */
    private int gimbalIndex = 0;

    public GimbalDiagnosticsHandler(DiagnosisUpdateListener listener) {
        // Defaults to index 0.
        this(listener, 0);
    }

    public GimbalDiagnosticsHandler(DiagnosisUpdateListener listener, int index) {
        super(listener);
        // Registration happens before gimbalIndex is assigned, so until the next line runs the
        // sender check uses index 0.
        EventBus.getDefault().register(this);
        this.gimbalIndex = index;
    }

    @Override
    public List<DJIDiagnostics> getDiagnostics() {
        // Null rather than an empty list when resources for the localized strings are unavailable.
        if (Util.getResources() == null) {
            return null;
        }
        ArrayList<DJIDiagnostics> list = new ArrayList<>();
        if (this.gyroscopeError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.GIMBAL_GYROSCOPE_ERROR.value(), Util.getString("dji_check_gimbal_gyroscope_reason"), Util.getString("dji_check_gimbal_gyroscope_solution"), this.gimbalIndex));
        }
        if (this.pitchError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.GIMBAL_PITCH_ERROR.value(), Util.getString("dji_check_gimbal_pitch_reason"), Util.getString("dji_check_gimbal_pitch_solution"), this.gimbalIndex));
        }
        if (this.rollError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.GIMBAL_ROLL_ERROR.value(), Util.getString("dji_check_gimbal_roll_reason"), Util.getString("dji_check_gimbal_roll_solution"), this.gimbalIndex));
        }
        if (this.yawError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.GIMBAL_YAW_ERROR.value(), Util.getString("dji_check_gimbal_yaw_reason"), Util.getString("dji_check_gimbal_yaw_solution"), this.gimbalIndex));
        }
        if (this.fcConnectError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.GIMBAL_CONNECT_TO_FC_ERROR.value(), Util.getString("dji_check_gimbal_mc_conn_reason"), Util.getString("dji_check_gimbal_mc_conn_solution"), this.gimbalIndex));
        }
        return list;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataGimbalGetPushCheckStatus status) {
        // Only handle pushes coming from this handler's gimbal
        if (status.getSenderId() == SenderIdHelper.getGimbalSenderId(this.gimbalIndex)) {
            this.gyroscopeError = status.getGyroscopeStatus();
            this.pitchError = status.getPitchStatus();
            this.rollError = status.getRollStatus();
            this.yawError = status.getYawStatus();
            // The connection fault toward the flight controller is taken from the data-receive
            // status.
            this.fcConnectError = status.getDataReceiveStatus();
            if (!isSameState(new boolean[]{this.gyroscopeError, this.pitchError, this.rollError, this.yawError, this.fcConnectError}, new boolean[]{this.prevGyroscopeError, this.prevPitchError, this.prevRollError, this.prevYawError, this.prevFcConnectError})) {
                notifyChanged();
            }
            // Saved after the check; pushes from other gimbals leave both current and previous
            // flags untouched.
            this.prevGyroscopeError = this.gyroscopeError;
            this.prevPitchError = this.pitchError;
            this.prevRollError = this.rollError;
            this.prevYawError = this.yawError;
            this.prevFcConnectError = this.fcConnectError;
        }
    }
}
