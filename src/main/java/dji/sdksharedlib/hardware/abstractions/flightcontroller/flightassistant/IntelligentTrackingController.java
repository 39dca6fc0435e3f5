/*
 * Specializes the vision flight assistant for intelligent tracking and relies on the inherited
 * mode conversions, which it does not override. Pushed track status is converted and published
 * under the assistant's ActiveTrackMode key. Enabling or disabling intelligent tracking is a
 * two-step chain: a visual-parameter command goes first, and only after it succeeds is the
 * eye-module setting written with the same flag. The caller's callback fires once, after the last
 * step that runs.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant;

import dji.common.error.DJIError;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataEyeGetPushTrackStatus;
import dji.midware.data.model.P3.DataEyeSetIntelligentTracking;
import dji.midware.data.model.P3.DataSingleVisualParam;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntelligentTrackingController extends VisionFlightController {
    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataEyeGetPushTrackStatus trackStatus) {
        super.onEvent3BackgroundThread(trackStatus);
        // Unlike ActiveTrackController, this class uses VisionFlightController's
        // convertTrackingMode here.
        updateValue(convertTrackingMode(trackStatus.getTrackingMode()), KeyHelper.getIntelligentFlightAssistantKey("ActiveTrackMode"));
    }

    @Override
    public void setIntelligentTracking(final Boolean enabled, final HardwareAbstraction.ResultCallback callback) {
        // A null enabled throws from booleanValue before any command is sent, and the callback is
        // never invoked.
        new DataSingleVisualParam().setNeedAck(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_INTELLIGENT).setIntelligentEnabled(enabled.booleanValue()).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // The second step writes the same flag to the shared DataEyeSetIntelligentTracking
                // instance, so success is reported only when both commands succeed, while a
                // failure in either step is passed straight to the callback.
                if (enabled) {
                    DataEyeSetIntelligentTracking.getInstance().setEnabled(true).start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            CallbackUtils.onFailure(callback, ccode);
                        }
                    });
                } else {
                    DataEyeSetIntelligentTracking.getInstance().setEnabled(false).start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            CallbackUtils.onFailure(callback, ccode);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }

    @Override
    public void setActiveTrackMode(ActiveTrackMode activeTrackMode, final HardwareAbstraction.ResultCallback callback) {
        // UNKNOWN is rejected locally with a parameter error, and nothing is sent.
        if (activeTrackMode == ActiveTrackMode.UNKNOWN) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        // The mode goes through the inherited convertActiveTrackMode, so the mapping is whatever
        // VisionFlightController defines, not the one in ActiveTrackController.
        new DataSingleVisualParam().setNeedAck(false).setCmdId(DataSingleVisualParam.ParamCmdId.TRACK_MODE).setTrackingMode(convertActiveTrackMode(activeTrackMode)).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                CallbackUtils.onSuccess(callback, null);
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }
}
