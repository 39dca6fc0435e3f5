/*
 * unlock_apply_id is an int here, matching the int id that ApplyLicenseCallback.onSuccess takes.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.jsonbean;

/**
 * The server's answer to a licence request: status 0 and the licence (Base64) with its unlock id.
 */
public class FlyfrbLicenseApplyResult {
    public int status;
    public int unlock_apply_id;
    public String license;
}
