/*
 * Mavic Pro camera controller that reuses the orientation camera behaviour but reports its own
 * capability set and name, addresses orientation commands with getCameraReceiverId rather than
 * getReceiverId, and adds focus-mode handling. Each operation is asynchronous: it configures a
 * midware command, starts it, and relays the outcome to the caller's callback, with the AFC focus
 * path chaining a second metering command before it reports.
 */
package dji.sdksharedlib.hardware.abstractions.camera.orientation;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJICameraError;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.config.P3.CmdIdCamera;
import dji.midware.data.model.P3.DataCameraCommand;
import dji.midware.data.model.P3.DataCameraGetCameraRotationMode;
import dji.midware.data.model.P3.DataCameraSetCameraRotationMode;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;

public class MavicProCamera extends OrientationCamera {

    /**
     * Beyond what OrientationCamera reports, this class also answers true for focus, metering,
     * video and settings lock, and isRecordable stays inherited as true.
     */
    @Override
    protected boolean isStandalone() {
        return false;
    }

    @Override
    protected boolean isFocusAdjustable() {
        return true;
    }

    @Override
    protected boolean isExposureAdjustable() {
        return true;
    }

    @Override
    protected boolean isVideoCapable() {
        return true;
    }

    @Override
    protected boolean isSettingsLocked() {
        return true;
    }

    @Override
    protected boolean isMeteringAdjustable() {
        return true;
    }

    @Override
    protected boolean isPhotoCapable() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return "Mavic Pro Camera";
    }

    /**
     * The annotation is repeated because Java does not inherit method annotations, so without it
     * the override would carry no setter registration.
     */
    @SetterCommand(name = "Orientation")
    @Override
    public void setOrientation(SettingsDefinitions.Orientation orientation, final dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback callback) {
        DataCameraSetCameraRotationMode setCameraRotationMode = DataCameraSetCameraRotationMode.getInstance();
        setCameraRotationMode.setReceiverId(getCameraReceiverId(), DataCameraSetCameraRotationMode.class);
        // Mode is fixed at 0 and the angle type is found by the orientation's numeric value; on
        // failure the raw Ccode is passed on, unlike setFocusMode, which converts it.
        setCameraRotationMode.setMode(0)
                .setRotationAngleType(DataCameraSetCameraRotationMode.RotationAngleType.find(orientation.value()))
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        CallbackUtils.onSuccess(callback, null);
                    }

                    @Override
                    public void onFailure(Ccode errorCode) {
                        CallbackUtils.onFailure(callback, errorCode);
                    }
                });
    }

    @GetterCommand(name = "Orientation")
    @Override
    public void getOrientation(final dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback callback) {
        DataCameraGetCameraRotationMode getCameraRotationMode = DataCameraGetCameraRotationMode.getInstance();
        getCameraRotationMode.setReceiverId(getCameraReceiverId(), DataCameraGetCameraRotationMode.class)
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // The answer is read back from the singleton, not from model, and used as
                        // an index into Orientation.values(), so an angle type whose value is 1
                        // yields the second Orientation constant; the two enums must keep matching
                        // order.
                        CallbackUtils.onSuccess(callback, SettingsDefinitions.Orientation.values()[DataCameraGetCameraRotationMode.getInstance().getRotationAngleType().value()]);
                    }

                    @Override
                    public void onFailure(Ccode errorCode) {
                        CallbackUtils.onFailure(callback, errorCode);
                    }
                });
    }

    /**
     * The callback fires once: after the focus command succeeds for a non-AFC mode, after the
     * metering command succeeds for AFC, or when either command fails.
     */
    @Override
    public void setFocusMode(final SettingsDefinitions.FocusMode focusMode, final dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback callback) {
        // UNKNOWN is rejected locally, before any command is sent.
        if (focusMode == SettingsDefinitions.FocusMode.UNKNOWN) {
            CallbackUtils.onFailure(callback, DJICameraError.INVALID_PARAMETERS);
            return;
        }
        // A new command object is built per request, unlike the singleton rotation messages, so
        // the focus and metering commands do not share fields.
        final DataCameraCommand dat = new DataCameraCommand();
        dat.setReceiverId(getCameraReceiverId());
        dat.setCmdId(CmdIdCamera.CmdIdType.SetFocusMode)
                .setValue(focusMode.value())
                .start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object model) {
                        // Starting metering inside the focus success handler keeps the order
                        // fixed: metering is sent only once the focus mode has been accepted.
                        if (focusMode == SettingsDefinitions.FocusMode.AFC) {
                            // In AFC mode the metering mode is also set to 3.
                            final DataCameraCommand meteringDat = new DataCameraCommand();
                            meteringDat.setReceiverId(getCameraReceiverId());
                            meteringDat.setCmdId(CmdIdCamera.CmdIdType.SetMetering)
                                    .setValue(3)
                                    .start(new dji.midware.callback.Callback() {
                                        @Override
                                        public void onSuccess(Object model) {
                                            CallbackUtils.onSuccess(callback, null);
                                        }

                                        @Override
                                        public void onFailure(Ccode errorCode) {
                                            CallbackUtils.onFailure(callback, DJICameraError.getDJIError(errorCode));
                                        }
                                    });
                        } else {
                            // Other modes need no follow-up command, so success is reported at
                            // once.
                            CallbackUtils.onSuccess(callback, null);
                        }
                    }

                    @Override
                    public void onFailure(Ccode errorCode) {
                        // getDJIError turns the Ccode into a camera error before it reaches the
                        // caller.
                        CallbackUtils.onFailure(callback, DJICameraError.getDJIError(errorCode));
                    }
                });

    }

    @Override
    protected boolean isZoomable() {
        return true;
    }


}
