/*
 * Each id is the constant's position, so RequestLicense is 0 and GetLicenseId is 4; reordering the
 * constants changes the ids.
 */
package dji.midware.data.config.P3;

/**
 * Command ids of the ADS_B command set.
 */
public class CmdIdADS_B {

    public enum CmdIdType {
        RequestLicense, SendWhiteList, SetLicenseEnabled, GetPushWarning, GetLicenseId;

        public int value() {
            return ordinal();
        }
    }
}
