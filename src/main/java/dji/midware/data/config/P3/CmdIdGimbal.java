/*
 * Ids are declaration positions, from GetPushAutoCalibrationStatus 0 to AutoCalibration 10, with
 * GetPushParams at 5; keep the order.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the GIMBAL command set.
 */
public class CmdIdGimbal {

    public enum CmdIdType {
        GetPushAutoCalibrationStatus, SetHandleParams, GetHandleParams, GetUserParams, SpecialControl, GetPushParams,
        GetPushUserParams, GetPushBatteryInfo, SetUserParams, GetPushCheckStatus, AutoCalibration;

        public int value() {
            return ordinal();
        }
    }
}
