/*
 * Ids are declaration positions, from SetSelfDischarge 0 through GetPushBatteryCommon 3, so the
 * order must not change.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the CENTER command set.
 */
public class CmdIdCenter {

    public enum CmdIdType {
        SetSelfDischarge, GetSelfDischarge, GetPushCheckStatus, GetPushBatteryCommon;

        public int value() {
            return ordinal();
        }
    }
}
