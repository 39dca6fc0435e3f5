/*
 * Ids are declaration positions, from GetParams 0 to VirtualStick 12, with SendDataToOnboard at
 * 11; an inserted constant shifts every id after it.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the FLYC (flight controller) command set.
 */
public class CmdIdFlyc {

    public enum CmdIdType {
        GetParams, SetParams, SetCalibrationParams, GetPushParamsByHash, GetPushAvoidParam, GetPushCommon,
        FunctionControl, SimulatorConnect, GetPushSimulatorFlightStatusParams, GetPushOnboardData, GetPushCheckStatus,
        SendDataToOnboard, VirtualStick;

        public int value() {
            return ordinal();
        }
    }
}
