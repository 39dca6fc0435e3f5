/*
 * Reports video-decoder encryption and deserializer-connection faults from its check-status
 * pushes. The push getters report success, so each flag is their negation. A push that changes
 * either flag calls notifyChanged(), and getDiagnostics() turns the current flags into entries.
 */
package dji.internal.diagnostics;

import dji.internal.util.Util;
import dji.midware.data.model.P3.DataDm368GetPushCheckStatus;
import dji.sdk.base.DJIDiagnostics;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class VideoDecoderDiagnosticsHandler extends DiagnosticsBaseHandler {
    private boolean deserializerConnectError = false;
    private boolean encryptError = false;
    private boolean prevDeserializerConnectError = false;
    private boolean prevEncryptError = false;

    public VideoDecoderDiagnosticsHandler(DiagnosisUpdateListener listener) {
        super(listener);
        EventBus.getDefault().register(this);
    }

    @Override
    public List<DJIDiagnostics> getDiagnostics() {
        // Null rather than an empty list when resources for the localized strings are unavailable.
        if (Util.getResources() == null) {
            return null;
        }
        ArrayList<DJIDiagnostics> list = new ArrayList<>();
        if (this.encryptError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.VIDEO_DECODER_ENCRYPTION_ERROR.value(), Util.getString("dji_check_video_decoder_encrypt_reason"), Util.getString("dji_check_video_decoder_encrypt_solution")));
        }
        if (this.deserializerConnectError) {
            list.add(new DJIDiagnostics(DJIDiagnosticsError.VIDEO_DECODER_CONNECT_TO_DESERIALIZER_ERROR.value(), Util.getString("dji_check_video_decoder_deserializer_connection_reason"), Util.getString("dji_check_video_decoder_deserializer_connection_solution")));
        }
        return list;
    }

    /**
     * Every push of this type is taken; there is no sender filter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataDm368GetPushCheckStatus status) {
        // A true encrypt status means no error: status true gives encryptError false; the connect
        // status is inverted the same way.
        this.encryptError = !status.getEncryptStatus();
        this.deserializerConnectError = !status.get68013ConnectStatus();
        // Both flags start false, so a first push with both getters true causes no notification,
        // while one with either getter false does.
        if (!isSameState(new boolean[]{this.encryptError, this.deserializerConnectError}, new boolean[]{this.prevEncryptError, this.prevDeserializerConnectError})) {
            notifyChanged();
        }
        // Saved after the check so the next push compares against this one; the order of these two
        // assignments does not matter.
        this.prevDeserializerConnectError = this.deserializerConnectError;
        this.prevEncryptError = this.encryptError;
    }
}
