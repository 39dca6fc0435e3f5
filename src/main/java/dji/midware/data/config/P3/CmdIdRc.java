/*
 * Ids are declaration positions, from SetFrequency 0 to GetPushFollowFocus2 34; SetName is 11 and
 * GetPushParams is 29.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the RC command set.
 */
public class CmdIdRc {

    public enum CmdIdType {
        SetFrequency, SetCustomFuction, GetCustomFuction, SetGimbalControlMode, GetGimbalControlMode, SetControlMode,
        GetControlMode, SetSlaveMode, GetSlaveMode, SetPassword, GetPassword, SetName, GetName,
        RequestGimbalCtrPermission, AckGimbalCtrPermission, SetGimbalSpeed, GetGimbalSpeed, GetSlaveList,
        GetSlavePermission, SetConnectMaster, GetConnectMaster, GetSearchMasters, SetSearchMode, GetSearchMode,
        SetToggle, GetToggle, SetMaster, GetMaster, SetAppSpecialControl, GetPushParams, GetPushRcCustomButtonsStatus,
        GetPushGpsInfo, GetPushBatteryInfo, GetPushFollowFocus, GetPushFollowFocus2;

        /**
         * Taken from the ordinal, so inserting, removing or reordering a constant moves every
         * later id and changes what the device receives.
         */
        public int value() {
            return ordinal();
        }
    }
}
