/*
 * Tracks the error state of one camera from pushed camera-state packets and turns the flags that
 * are set into diagnostic entries on request. Each push from the matching camera sender recomputes
 * ten boolean flags. It compares them with the copies kept from the previous push, calls
 * notifyChanged() when they differ, and then overwrites the copies. getDiagnostics() later reads
 * the current flags and builds one localized entry per set flag, tagged with the camera index.
 * Push handling runs on an EventBus background thread, separate from whichever thread asks for
 * diagnostics.
 */
package dji.internal.diagnostics;

import dji.internal.util.Util;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.data.model.P3.DataCameraGetStateInfo;
import dji.midware.util.SenderIdHelper;
import dji.sdk.base.DJIDiagnostics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class CameraDiagnosticsHandler extends DiagnosticsBaseHandler {
    /**
     * Current fault flags, each true when the latest accepted push reported that fault; all start
     * false, so nothing is reported before the first push.
     */
    private boolean firmUpgradeError = false;
    private boolean sensorError = false;
    private boolean overHeat = false;
    private boolean encryptError = false;
    private boolean noSdCard = false;
    private boolean sdCardError = false;
    private boolean sdCardNoSpace = false;
    private boolean sdCardFull = false;
    private boolean sdCardReadOnly = false;
    private boolean sdCardNotFormatted = false;
    /**
     * Flag values from the previous accepted push, read only by the change check and overwritten
     * at the end of every accepted push.
     */
    private boolean prevFirmUpgradeError = false;
    private boolean prevSensorError = false;
    private boolean prevOverHeat = false;
    private boolean prevEncryptError = false;
    private boolean prevNoSdCard = false;
    private boolean prevSdCardError = false;
    private boolean prevSdCardNoSpace = false;
    private boolean prevSdCardFull = false;
    private boolean prevSdCardReadOnly = false;
    private boolean prevSdCardNotFormatted = false;
    /**
     * Selects which camera's pushes are accepted and is attached to every produced entry; it stays
     * 0 unless the two-argument constructor sets it.
     */
    private int cameraIndex = 0;

    public CameraDiagnosticsHandler(DiagnosisUpdateListener listener) {
        super(listener);
        // Registration is what makes onEvent3BackgroundThread receive pushes; without it the flags
        // keep their initial false values.
        EventBus.getDefault().register(this);
    }

    /**
     * this(listener) registers with the EventBus before the index is assigned, so cameraIndex is
     * still 0 until the next line runs.
     */
    public CameraDiagnosticsHandler(DiagnosisUpdateListener listener, int index) {
        this(listener);
        this.cameraIndex = index;
    }

    @Override
    public List<DJIDiagnostics> getDiagnostics() {
        // Returns null rather than an empty list when resources are unavailable, since every entry
        // needs localized reason and solution strings; DiagnosticsManager skips a null result.
        if (Util.getResources() == null) {
            return null;
        }
        // One entry per set flag, in the fixed order of the checks below; an empty list means no
        // faults.
        ArrayList<DJIDiagnostics> list = new ArrayList<>();
        if (this.firmUpgradeError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_UPGRADE_ERROR.value(), Util.getString("dji_check_camera_upgrade_reason"), Util.getString("dji_check_camera_upgrade_solution"), this.cameraIndex));
        }
        if (this.sensorError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_SENSOR_ERROR.value(), Util.getString("dji_check_camera_sensor_reason"), Util.getString("dji_check_camera_sensor_solution"), this.cameraIndex));
        }
        if (this.overHeat) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_OVER_HEAT.value(), Util.getString("dji_check_camera_over_heat_reason"), Util.getString("dji_check_camera_over_heat_solution"), this.cameraIndex));
        }
        if (this.encryptError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_ENCRYPTION_ERROR.value(), Util.getString("dji_check_camera_encrypt_error_reason"), Util.getString("dji_check_camera_encrypt_error_solution"), this.cameraIndex));
        }
        if (this.noSdCard) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_NO_SD_CARD.value(), Util.getString("dji_check_camera_no_sd_card_reason"), Util.getString("dji_check_camera_no_sd_card_solution"), this.cameraIndex));
        }
        if (this.sdCardError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_SD_CARD_ERROR.value(), Util.getString("dji_check_camera_sd_card_error_reason"), Util.getString("dji_check_camera_sd_card_error_solution"), this.cameraIndex));
        }
        if (this.sdCardNoSpace) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_SD_CARD_NO_SPACE.value(), Util.getString("dji_check_camera_sd_card_no_space_reason"), Util.getString("dji_check_camera_sd_card_no_space_solution"), this.cameraIndex));
        }
        if (this.sdCardFull) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_SD_CARD_FULL.value(), Util.getString("dji_check_camera_sd_card_full_reason"), Util.getString("dji_check_camera_sd_card_full_solution"), this.cameraIndex));
        }
        if (this.sdCardReadOnly) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_SD_CARD_READ_ONLY.value(), Util.getString("dji_check_camera_sd_card_read_only_reason"), Util.getString("dji_check_camera_sd_card_read_only_solution"), this.cameraIndex));
        }
        if (this.sdCardNotFormatted) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.CAMERA_SD_CARD_NOT_FORMATTED.value(), Util.getString("dji_check_camera_sd_card_not_format_reason"), Util.getString("dji_check_camera_sd_card_not_format_solution"), this.cameraIndex));
        }
        return list;
    }

    /**
     * EventBus calls this for every DataCameraGetPushStateInfo posted, including pushes from other
     * cameras, which the sender check discards without touching any state.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataCameraGetPushStateInfo pushStateInfo) {
        // Only handle pushes coming from this handler's camera
        if (pushStateInfo.getSenderId() == SenderIdHelper.getCameraSenderId(this.cameraIndex)) {
            // Any firmware error type other than NO counts, and any encryption status other than
            // CHECK_SUCCESS counts as an encryption error.
            this.firmUpgradeError = pushStateInfo.getFirmUpgradeErrorState() != DataCameraGetStateInfo.FirmErrorType.NO;
            this.sensorError = pushStateInfo.getSensorState();
            this.overHeat = pushStateInfo.getHotState();
            this.encryptError = pushStateInfo.getEncryptStatus() != DataCameraGetPushStateInfo.EncryptStatus.CHECK_SUCCESS;
            this.noSdCard = !pushStateInfo.getSDCardInsertState();
            if (pushStateInfo.getSDCardInsertState()) {
                // Low space is only flagged on an otherwise Normal card: a Normal card with a free
                // size of 150 gives sdCardNoSpace true, while a Full card with the same size gives
                // sdCardFull true and sdCardNoSpace false.
                this.sdCardNoSpace = pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.Normal && pushStateInfo.getSDCardFreeSize() < 200;
                // Three card states, Invalid, Illegal and Unknow, fold into the single sdCardError
                // flag.
                this.sdCardError = pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.Invalid || pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.Illegal || pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.Unknow;
                this.sdCardFull = pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.Full;
                this.sdCardReadOnly = pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.WriteProtection;
                this.sdCardNotFormatted = pushStateInfo.getSDCardState() == DataCameraGetStateInfo.SDCardState.Unformat;
            } else {
                // With no card inserted, the card-condition flags are cleared so only noSdCard is
                // reported, instead of keeping values from an earlier card.
                this.sdCardNoSpace = false;
                this.sdCardError = false;
                this.sdCardFull = false;
                this.sdCardReadOnly = false;
                this.sdCardNotFormatted = false;
            }
            // Notify only when a state differs from the previous push
            if (!isSameState(new boolean[]{this.firmUpgradeError, this.sensorError, this.overHeat, this.encryptError, this.noSdCard, this.sdCardNoSpace, this.sdCardError, this.sdCardFull, this.sdCardReadOnly, this.sdCardNotFormatted}, new boolean[]{this.prevFirmUpgradeError, this.prevSensorError, this.prevOverHeat, this.prevEncryptError, this.prevNoSdCard, this.prevSdCardNoSpace, this.prevSdCardError, this.prevSdCardFull, this.prevSdCardReadOnly, this.prevSdCardNotFormatted})) {
                // Both arrays list the flags in the same positions, current then previous, so a
                // flag added to one must go at the matching index in the other.
                notifyChanged();
            }
            // Copies are saved only after the check and notifyChanged(), so the comparison always
            // sees the prior push; since all start false, a first push reporting no faults
            // notifies nothing.
            this.prevFirmUpgradeError = this.firmUpgradeError;
            this.prevSensorError = this.sensorError;
            this.prevOverHeat = this.overHeat;
            this.prevEncryptError = this.encryptError;
            this.prevNoSdCard = this.noSdCard;
            this.prevSdCardNoSpace = this.sdCardNoSpace;
            this.prevSdCardError = this.sdCardError;
            this.prevSdCardFull = this.sdCardFull;
            this.prevSdCardReadOnly = this.sdCardReadOnly;
            this.prevSdCardNotFormatted = this.sdCardNotFormatted;
        }
    }
}
