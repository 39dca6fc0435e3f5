/*
 * Camera controller that declares a fixed capability set (recordable, photo, zoom, exposure, not
 * standalone) and exposes an Orientation setting through annotated getter and setter methods. Both
 * methods send a rotation-mode message addressed with getReceiverId and forward the device's
 * answer or error code to the caller's callback asynchronously.
 */
package dji.sdksharedlib.hardware.abstractions.camera.orientation;

import dji.common.camera.SettingsDefinitions;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataCameraGetCameraRotationMode;
import dji.midware.data.model.P3.DataCameraSetCameraRotationMode;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.hardware.abstractions.camera.CameraController;

public class OrientationCamera extends CameraController {

    /**
     * These fixed answers can be overridden and extended by subclasses, as MavicProCamera does.
     */
    @Override
    protected boolean isStandalone() {
        return false;
    }

    @Override
    protected boolean isRecordable() {
        return true;
    }

    @Override
    protected boolean isPhotoCapable() {
        return true;
    }

    @Override
    protected boolean isZoomable() {
        return true;
    }

    @Override
    protected boolean isExposureAdjustable() {
        return true;
    }

    @SetterCommand(name = "Orientation")
    public void setOrientation(SettingsDefinitions.Orientation orientation, final dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback callback) {
        // The shared singleton is configured in place: receiver id first, then mode 0 and the
        // angle type found from orientation.value(), before the request starts.
        DataCameraSetCameraRotationMode setCameraRotationMode = DataCameraSetCameraRotationMode.getInstance();
        setCameraRotationMode.setReceiverId(getReceiverId(), DataCameraSetCameraRotationMode.class);
                setCameraRotationMode.setMode(0)
                .setRotationAngleType(DataCameraSetCameraRotationMode.RotationAngleType.find(orientation.value()))
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // Success carries no value; the caller only learns that the command was
                        // accepted.
                        CallbackUtils.onSuccess(callback, null);
                    }

                    @Override
                    public void onFailure(Ccode errorCode) {
                        // The raw Ccode is forwarded without conversion to a camera error.
                        CallbackUtils.onFailure(callback, errorCode);
                    }
                });
    }

    @GetterCommand(name = "Orientation")
    public void getOrientation(final dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback callback) {
        DataCameraGetCameraRotationMode getCameraRotationMode = DataCameraGetCameraRotationMode.getInstance();
        getCameraRotationMode.setReceiverId(getReceiverId(), DataCameraGetCameraRotationMode.class)
                    .start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object model) {
                            // The angle type read from the filled singleton is mapped by position,
                            // so its value() must equal the ordinal of the matching Orientation
                            // constant.
                            CallbackUtils.onSuccess(callback, SettingsDefinitions.Orientation.values()[DataCameraGetCameraRotationMode.getInstance().getRotationAngleType().value()]);
                        }

                        @Override
                        public void onFailure(Ccode errorCode) {
                            CallbackUtils.onFailure(callback, errorCode);
                        }
                    });
    }
}
