/*
 * Ids are declaration positions, from SetPair 0 to GetPair 8, with GetPushCellVoltage at 5; keep
 * the order.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the SMARTBATTERY command set.
 */
public class CmdIdSmartBattery {

    public enum CmdIdType {
        SetPair, ShutDown, GetStaticData, GetPushDynamicData, GetHistory, GetPushCellVoltage, GetSetSelfDischargeDays, GetBarCode, GetPair;

        public int value() {
            return ordinal();
        }
    }
}
