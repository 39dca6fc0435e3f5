/*
 * Starts the gimbal's auto calibration by sending the command to the receiver given by this
 * abstraction's index. The gimbal's reply goes through CallbackUtils.defaultCB with
 * DJIGimbalError. It also defines the settings that are written by name.
 */
package dji.sdksharedlib.hardware.abstractions.gimbal;

import dji.common.error.DJIGimbalError;
import dji.common.util.CallbackUtils;
import dji.midware.data.model.P3.DataGimbalAutoCalibration;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

import java.util.Locale;

/**
 * The gimbal abstraction base under its other version's name: it starts the gimbal's calibration and names the
 * gimbal's setting parameters. The aircraft's gimbals are registered as this base.
 */
public class DJIGimbalAbstraction extends HardwareAbstraction {

    /** Starts the gimbal's auto calibration; the result is the gimbal's acknowledgement (progress comes in pushes). */
    @ActionCommand("StartCalibration")
    public void startCalibration(Callback callback) {
        new DataGimbalAutoCalibration().setReceiverId(index, DataGimbalAutoCalibration.class)
                .start(CallbackUtils.defaultCB(callback, DJIGimbalError.class));
    }

    /** A gimbal setting written by name with the user-parameters command. */
    public enum SettingParamCmd {
        TABLE_CHOICE, PITCH_SMOOTH_TRACK_ENABLED, YAW_SMOOTH_TRACK_ENABLED;

        /** The device's parameter name, e.g. "table_choice". */
        public String getParamName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
