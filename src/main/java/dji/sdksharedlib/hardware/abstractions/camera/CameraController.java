/*
 * Base camera abstraction: every capability flag answers false and the display name is "Camera",
 * so a subclass overrides only what its camera has. At setup it publishes the display name and
 * then runs onEvent once by hand. That publishes the ranges for the camera type known at that
 * moment without waiting for a type event, and later CameraComponentType events publish them
 * again. Both receiver ids are this camera's index.
 */
package dji.sdksharedlib.hardware.abstractions.camera;

import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.midware.component.DJIComponentManager;
import dji.midware.component.DJIComponentManager.CameraComponentType;
import dji.sdksharedlib.store.DataStore;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;

import org.greenrobot.eventbus.Subscribe;

/**
 * The base of the camera abstractions (component "Camera"): what the camera can do, and where its
 * commands go. The flags are false unless a camera says otherwise. It publishes the setting ranges of the
 * type its camera reports, and follows a change of type.
 */
public class CameraController extends HardwareAbstraction {

    protected boolean isStandalone() {
        return false;
    }

    protected boolean isRecordable() {
        return false;
    }

    protected boolean isPhotoCapable() {
        return false;
    }

    protected boolean isZoomable() {
        return false;
    }

    protected boolean isExposureAdjustable() {
        return false;
    }

    protected boolean isFocusAdjustable() {
        return false;
    }

    protected boolean isVideoCapable() {
        return false;
    }

    protected boolean isSettingsLocked() {
        return false;
    }

    protected boolean isMeteringAdjustable() {
        return false;
    }

    protected String getDisplayName() {
        return "Camera";
    }

    /** Registers the camera and publishes its name under "DisplayName" and its type's ranges. */
    @Override
    public void setupDecorators(String component, int index, String subComponent, int subComponentIndex,
                                DataStore store, Listener listener) {
        super.setupDecorators(component, index, subComponent, subComponentIndex, store, listener);
        updateValue(getDisplayName(), "DisplayName");
        // Called directly at setup; onEvent ignores its argument and looks the type up itself.
        onEvent(DJIComponentManager.getInstance().getCameraComponentType(index));
    }

    /** A camera reported its type: the ranges of this camera's type, once it is known, are published. */
    @Subscribe
    public void onEvent(CameraComponentType changed) {
        // The event's own value is not used: the type is read again for this camera's index, so an
        // event about any camera republishes this camera's ranges.
        Object[] ranges = CameraRanges.of(DJIComponentManager.getInstance().getCameraComponentType(index));
        // A type without a table gives null and nothing is published; otherwise ranges[i] is
        // published under KEYS[i].
        for (int i = 0; ranges != null && i < ranges.length; i++) {
            updateValue(ranges[i], CameraRanges.KEYS[i]);
        }
    }

    @SetterCommand("FocusMode")
    public void setFocusMode(SettingsDefinitions.FocusMode focusMode, Callback callback) {
        // This base always fails with COMMON_UNSUPPORTED and never contacts the camera.
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** The receiver of this camera's commands: the camera of this index. */
    public int getReceiverId() {
        return index;
    }

    /** The receiver of commands handled by the camera unit itself (the same camera here). */
    public int getCameraReceiverId() {
        return index;
    }
}
