/*
 * Turns a latitude/longitude pair into a country and city name, reporting the outcome through a
 * DJILocationCallback. It also maps fly-zone type numbers to display labels and gives the current
 * time in seconds. getLocation hands the work to the asynchronous e.b call, and its lambda picks
 * the names out of the result's tagged components. The fly-zone label arrays are loaded from
 * resources once and cached in static fields.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.util;

import android.content.Context;

import com.dji.api.R;
import com.dji.frame.util.StringUtils;

import dji.internal.geofeature.flyforbid.flyunlimit.interfaces.DJILocationCallback;
import dji.midware.util.e;

public class FUUtils {
    public static void getLocation(Context context, final double lat, final double lng, final DJILocationCallback callback) {
        // A zero latitude or longitude counts as no position and fails at once; with a null
        // callback there is no one to tell, so it just returns.
        if (lat == 0.0d || lng == 0.0d || callback == null) {
            if (callback != null) {
                callback.onFailed();
                return;
            }
            return;
        }
        e.b(context, lat, lng, o -> {
            e result = (e) o;
            // Runs when the asynchronous call answers; only a result whose status field equals
            // "OK" goes on.
            if (result == null || result.a == null || !result.a.equals("OK")) {
                callback.onFailed();
                return;
            }
            e.a infoGoogle = e.a(result);
            if (infoGoogle != null) {
                String country = null;
                String city = null;
                // Later components overwrite earlier ones. For example, a "locality" followed by
                // an "administrative_area_level_2" leaves the second name as city. Either value
                // may still be null when onSuccess is called.
                for (e.b ob : infoGoogle.a) {
                    if (ob.c.contains("locality")) {
                        city = ob.a;
                    } else if (ob.c.contains("administrative_area_level_2")) {
                        city = ob.a;
                    } else if (ob.c.contains("country")) {
                        country = ob.a;
                    } else if (ob.c.contains("sublocality_level_1") && StringUtils.isEmpty(city)) {
                        // Sub-locality only fills in the city when nothing better was found yet
                        city = ob.a;
                    }
                }
                callback.onSuccess(country, city);
                return;
            }
            callback.onFailed();
        });
    }

    private static int[] fly_zone_type_index = null;
    private static String[] fly_zone_type = null;

    public static String getFlyZoneType(Context context, int nFlyZoneTypeIndex) {
        // Loaded on first use and kept for the life of the process; the two resource arrays are
        // read as parallel arrays with matching positions.
        if (fly_zone_type == null) {
            fly_zone_type_index = context.getResources().getIntArray(R.array.nfz_fly_zone_type_index);
            fly_zone_type = context.getResources().getStringArray(R.array.nfz_fly_zone_type);
        }
        for (int i = 0; i != fly_zone_type_index.length; ++i) {
            if (fly_zone_type_index[i] == nFlyZoneTypeIndex)
                return fly_zone_type[i];
        }
        // An unmatched number falls back to the first label.
        return fly_zone_type[0];
    }

    /**
     * Integer division drops the milliseconds, so 1999 ms gives 1.
     */
    public static long currentTimeSencs() {
        return System.currentTimeMillis() / 1000;
    }
}
