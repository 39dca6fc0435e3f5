/*
 * Each LicensesData entry pairs sn and a licence string with a list of FlyfrbLicenseInfo
 * descriptions; the outer status is an int.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.jsonbean;

import dji.midware.data.forbid.model.FlyfrbLicenseInfo;

import java.util.List;

/**
 * The server's list of the account's offline licences: per aircraft, the licence data and the licences it holds.
 */
public class OfflineLicenseListResult {
    public int status;
    public List<LicensesData> result;

    public static class LicensesData {
        public String sn;
        public String license;
        public List<FlyfrbLicenseInfo> description;
    }
}
