/*
 * Status and time are long here; areas_type, areas_id and unlock_apply_id arrive as Strings.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.jsonbean;

/**
 * The server's answer to an unlock request, signed over status, time, areas type, area ids and apply id.
 */
public class DJIUnlimitUnlockApplyResult {
    public long status;
    public long time;
    public String areas_type;
    public String areas_id;
    public String unlock_apply_id;
    public String signature;
}
