package dji.midware.data.forbid.model;

import java.util.Arrays;
import java.util.List;

/**
 * One offline unlock licence of a user's aircraft: the areas it unlocks (comma-separated ids), its period in seconds
 * since the epoch, and where it applies.
 */
public class FlyfrbLicenseInfo {
    public int license_id;
    public String user_id;
    public String fc_sn;
    public String start_at;
    public String end_at;
    public boolean disable;
    public String description;
    public double latitude;
    public double longitude;
    public int type;
    public String area_ids;

    /** True when the licence covers every one of the areas. */
    public boolean containsGeoAreaIds(List<Integer> areaIds) {
        List<String> own = Arrays.asList(area_ids == null ? new String[0] : area_ids.split(","));
        for (Integer id : areaIds) {
            if (!own.contains(String.valueOf(id))) {
                return false;
            }
        }
        return true;
    }
}
