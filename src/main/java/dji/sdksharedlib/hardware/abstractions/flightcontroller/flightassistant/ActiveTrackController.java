/*
 * Specializes the vision flight assistant for ActiveTrack. Pushed track status is translated into
 * an ActiveTrackMode and published under the assistant's ActiveTrackMode key. When the tracking
 * mode is set, the SDK mode is first checked and then converted into a visual-parameter tracking
 * mode before it is sent. The two conversions are not exact inverses, because several SDK modes
 * share one device mode. Choosing the tracking camera also changes the global sender id, depending
 * on whether the choice matches the camera type at index 2.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.data.model.P3.DataEyeGetPushTrackStatus;
import dji.midware.data.model.P3.DataSingleVisualParam;
import dji.midware.data.model.P3.SetActiveTrackCamera;
import dji.midware.util.SenderIdHelper;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveTrackController extends VisionFlightController {
    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataEyeGetPushTrackStatus trackStatus) {
        super.onEvent3BackgroundThread(trackStatus);
        // The base handler runs first, then the pushed tracking mode is converted by this class's
        // convertTrackingMode before it is published.
        updateValue(convertTrackingMode(trackStatus.getTrackingMode()), KeyHelper.getIntelligentFlightAssistantKey("ActiveTrackMode"));
    }

    @SetterCommand(value = "setActiveTrackCamera")
    public void setCameraType(SettingsDefinitions.CameraType cameraType, final HardwareAbstraction.ResultCallback callback) {
        // The SDK camera type is mapped onto the midware camera type through its numeric value.
        new SetActiveTrackCamera().setCameraType(DataCameraGetPushStateInfo.CameraType.find(cameraType.value())).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // The sender id is changed before the caller's success callback fires. The id
                // becomes 2 only when the chosen type equals the camera type at index 2; otherwise
                // it is 0.
                if (cameraType.value() == DataCameraGetPushStateInfo.getInstance().getCameraType(2).value()) {
                    SenderIdHelper.setSenderId(2);
                } else {
                    SenderIdHelper.setSenderId(0);
                }
                CallbackUtils.onSuccess(callback, null);
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }

    @Override
    protected DataSingleVisualParam.TrackingMode convertActiveTrackMode(ActiveTrackMode mode) {
        // SPOTLIGHT and SPOTLIGHT_PRO both become WATCH_TARGET, so setting SPOTLIGHT and then
        // reading the mode back gives SPOTLIGHT_PRO.
        switch (mode) {
            case TRACE:
                return DataSingleVisualParam.TrackingMode.HEADLESS_FOLLOW;
            case SPOTLIGHT:
            case SPOTLIGHT_PRO:
                return DataSingleVisualParam.TrackingMode.WATCH_TARGET;
            case PROFILE:
                return DataSingleVisualParam.TrackingMode.FIXED_ANGLE;
            default:
                // Any other mode falls back to the same device mode as TRACE; UNKNOWN never
                // reaches this point because setActiveTrackMode rejects it first.
                return DataSingleVisualParam.TrackingMode.HEADLESS_FOLLOW;
        }
    }

    @Override
    protected ActiveTrackMode convertTrackingMode(DataSingleVisualParam.TrackingMode trackingMode) {
        switch (trackingMode) {
            case HEADLESS_FOLLOW:
                return ActiveTrackMode.TRACE;
            case WATCH_TARGET:
                return ActiveTrackMode.SPOTLIGHT_PRO;
            case FIXED_ANGLE:
                return ActiveTrackMode.PROFILE;
            // Device modes without an SDK counterpart are published as UNKNOWN, which
            // setActiveTrackMode will not accept as input.
            default:
                return ActiveTrackMode.UNKNOWN;
        }
    }

    @Override
    public void setActiveTrackMode(ActiveTrackMode activeTrackMode, final HardwareAbstraction.ResultCallback callback) {
        // UNKNOWN is rejected before anything is sent, because the conversion would otherwise
        // quietly turn it into a follow mode.
        if (activeTrackMode == ActiveTrackMode.UNKNOWN) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        // The command is built with acknowledgement turned off, and the caller's callback is
        // driven by the start callback's outcome.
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
