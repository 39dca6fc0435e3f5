package dji.sdksharedlib.hardware.abstractions.gimbal;

import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

import java.util.Locale;

/** The gimbal abstraction base under its other version's name; it names the gimbal's setting parameters. */
public abstract class DJIGimbalAbstraction extends HardwareAbstraction {

    /** A gimbal setting written by name with the user-parameters command. */
    public enum SettingParamCmd {
        TABLE_CHOICE, PITCH_SMOOTH_TRACK_ENABLED, YAW_SMOOTH_TRACK_ENABLED;

        /** The device's parameter name, e.g. "table_choice". */
        public String getParamName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
