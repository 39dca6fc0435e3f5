/*
 * Declares what every remote controller offers and stores the live-state callbacks its subclasses
 * report to. The five setters only keep the caller's callback in a protected field, one per kind;
 * everything else is abstract and answered asynchronously through CommonCallbacks. Setting calls
 * take a nullable completion callback, while getters require one, since the callback is their only
 * way to return a value.
 */
package dji.sdk.remotecontroller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.error.DJIError;
import dji.common.remotecontroller.AircraftMapping;
import dji.common.remotecontroller.AircraftMappingStyle;
import dji.common.remotecontroller.AuthorizationInfo;
import dji.common.remotecontroller.ChargeMobileMode;
import dji.common.remotecontroller.ChargeRemaining;
import dji.common.remotecontroller.ConnectToMasterResult;
import dji.common.remotecontroller.Credentials;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.FocusControllerState;
import dji.common.remotecontroller.GPSData;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.remotecontroller.GimbalControlSpeedCoefficient;
import dji.common.remotecontroller.GimbalMapping;
import dji.common.remotecontroller.GimbalMappingStyle;
import dji.common.remotecontroller.HardwareState;
import dji.common.remotecontroller.Information;
import dji.common.remotecontroller.PairingState;
import dji.common.remotecontroller.RCMode;
import dji.common.remotecontroller.RequestGimbalControlResult;
import dji.common.remotecontroller.ResponseForGimbalControl;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

/**
 * The remote controller of the product: its settings, pairing, stick mappings, the master/slave link, and the
 * callbacks its live state (sticks and buttons, GPS, charge, focus controller, slaves' gimbal requests) goes to.
 */
public abstract class RemoteController extends BaseComponent {
    /**
     * At most one callback of each kind is held: a later setter call replaces it and null removes
     * it, so two parts of an app can't both listen through these. Protected so subclasses can read
     * them.
     */
    protected HardwareState.HardwareStateCallback hardwareStateCallback;
    protected GPSData.Callback gpsDataCallback;
    protected ChargeRemaining.Callback chargeRemainingCallback;
    protected Information.ControlRequestCallback controlRequestCallback;
    protected FocusControllerState.FocusControllerStateCallback focusControllerStateCallback;

    /** Receives the start of a master search, then each list of masters found. */
    public interface MasterSearchingCallback {
        void onResult(DJIError error);

        void onMasterListUpdate(Information[] masters);
    }

    public void setHardwareStateCallback(@Nullable HardwareState.HardwareStateCallback callback) {
        hardwareStateCallback = callback;
    }

    public void setGPSDataCallback(@Nullable GPSData.Callback callback) {
        gpsDataCallback = callback;
    }

    public void setChargeRemainingCallback(@Nullable ChargeRemaining.Callback callback) {
        chargeRemainingCallback = callback;
    }

    public void setGimbalControlRequestFromSlaveCallback(@Nullable Information.ControlRequestCallback callback) {
        controlRequestCallback = callback;
    }

    public void setFocusControllerStateCallback(@Nullable FocusControllerState.FocusControllerStateCallback callback) {
        focusControllerStateCallback = callback;
    }

    /**
     * These two answer synchronously, unlike the rest; a caller can check them before using the
     * master/slave or focus-controller calls below.
     */
    public abstract boolean isMasterSlaveModeSupported();

    public abstract boolean isFocusControllerSupported();

    /**
     * Name and password each come as a setter with an optional completion and a getter that
     * returns the value.
     */
    public abstract void setName(@NonNull String name, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getName(@NonNull CommonCallbacks.CompletionCallbackWith<String> callback);

    public abstract void setPassword(@NonNull String password, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getPassword(@NonNull CommonCallbacks.CompletionCallbackWith<String> callback);

    /**
     * Pairing is started and stopped by two calls, each with an optional completion; its state is
     * read separately through getPairingState.
     */
    public abstract void startPairing(@Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void stopPairing(@Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getPairingState(@NonNull CommonCallbacks.CompletionCallbackWith<PairingState> callback);

    /**
     * Left-wheel axis, custom button tags and mode are settings read back with their matching
     * getters.
     */
    public abstract void setLeftWheelGimbalControlAxis(@NonNull GimbalAxis axis, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getLeftWheelGimbalControlAxis(@NonNull CommonCallbacks.CompletionCallbackWith<GimbalAxis> callback);

    public abstract void setCustomButtonTags(@NonNull CustomButtonTags tags, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getCustomButtonTags(@NonNull CommonCallbacks.CompletionCallbackWith<CustomButtonTags> callback);

    public abstract void setMode(@NonNull RCMode mode, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getMode(@NonNull CommonCallbacks.CompletionCallbackWith<RCMode> callback);

    /**
     * Two ways of joining a master: with credentials the callback receives a
     * ConnectToMasterResult, with authorization info it only reports success or an error.
     */
    public abstract void connectToMaster(@NonNull Credentials credentials,
                                         @Nullable CommonCallbacks.CompletionCallbackWith<ConnectToMasterResult> callback);

    public abstract void connectToMaster(@NonNull AuthorizationInfo authorizationInfo, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getConnectedMasterCredentials(@NonNull CommonCallbacks.CompletionCallbackWith<Credentials> callback);

    /**
     * getAvailableMasters answers once. startMasterSearching reports through
     * MasterSearchingCallback, which can receive several master lists, and the search is ended by
     * stopMasterSearching.
     */
    public abstract void getAvailableMasters(@NonNull CommonCallbacks.CompletionCallbackWith<Information[]> callback);

    public abstract void startMasterSearching(@NonNull MasterSearchingCallback callback);

    public abstract void stopMasterSearching(@Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getMasterSearchingState(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback);

    public abstract void getSlaveList(@NonNull CommonCallbacks.CompletionCallbackWith<Information[]> callback);

    /**
     * Aircraft and gimbal stick mappings each come as a style plus a custom mapping, each set and
     * read by its own pair of calls.
     */
    public abstract void setAircraftMappingStyle(@NonNull AircraftMappingStyle style, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getAircraftMappingStyle(@NonNull CommonCallbacks.CompletionCallbackWith<AircraftMappingStyle> callback);

    public abstract void setCustomAircraftMapping(@NonNull AircraftMapping mapping, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getCustomAircraftMapping(@NonNull CommonCallbacks.CompletionCallbackWith<AircraftMapping> callback);

    public abstract void setGimbalMappingStyle(@NonNull GimbalMappingStyle style, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getGimbalMappingStyle(@NonNull CommonCallbacks.CompletionCallbackWith<GimbalMappingStyle> callback);

    public abstract void setCustomGimbalMapping(@NonNull GimbalMapping mapping, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getCustomGimbalMapping(@NonNull CommonCallbacks.CompletionCallbackWith<GimbalMapping> callback);

    /**
     * Speed coefficient for gimbal control, set and read as one GimbalControlSpeedCoefficient
     * value.
     */
    public abstract void setGimbalControlSpeedCoefficient(@NonNull GimbalControlSpeedCoefficient coefficient,
                                                          @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getGimbalControlSpeedCoefficient(@NonNull CommonCallbacks.CompletionCallbackWith<GimbalControlSpeedCoefficient> callback);

    /**
     * Returns a RequestGimbalControlResult through the callback rather than a plain completion.
     */
    public abstract void requestGimbalControl(@NonNull CommonCallbacks.CompletionCallbackWith<RequestGimbalControlResult> callback);

    /**
     * Charge-mobile mode and master authorization code follow the same setter and getter pattern;
     * getMasters returns String values, unlike the Information arrays of the other master lists.
     */
    public abstract void getChargeMobileMode(@NonNull CommonCallbacks.CompletionCallbackWith<ChargeMobileMode> callback);

    public abstract void setChargeMobileMode(@NonNull ChargeMobileMode mode, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void setMasterAuthorizationCode(@NonNull String code, @Nullable CommonCallbacks.CompletionCallback callback);

    public abstract void getMasters(@NonNull CommonCallbacks.CompletionCallbackWith<String[]> callback);

    /**
     * Takes no callback, so neither a result nor an error comes back to the caller.
     */
    public abstract void respondToRequestForGimbalControl(ResponseForGimbalControl response);
}
