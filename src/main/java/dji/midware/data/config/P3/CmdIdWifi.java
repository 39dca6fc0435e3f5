/*
 * Ids are declaration positions, from SetWiFiCountryCode 0 to GetPassword 10, with SetSSID at 7;
 * keep the order.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the WIFI command set.
 */
public class CmdIdWifi {

    public enum CmdIdType {
        SetWiFiCountryCode, RestartWifi, ConnectMasterWithIdAuthCode, RequestSnrPush, ScanMasterList, SetFrequency, GetFrequency, SetSSID, GetSSID, SetPassword, GetPassword;

        public int value() {
            return ordinal();
        }
    }
}
