/*
 * Holds one unlock record for display, whichever of two sources it came from. The extractData
 * overloads fill a fresh instance from either an UnlockListItem or a FlyfrbLicenseInfo, and the
 * convert methods apply them across whole lists. Static helpers turn seconds-based timestamps into
 * readable dates and type codes into localized labels.
 */
package dji.internal.geofeature.flyforbid.jsonbean;

import android.content.Context;

import com.dji.api.R;

import dji.internal.geofeature.flyforbid.flyunlimit.jsonbean.UnlockListItem;
import dji.midware.data.forbid.model.FlyfrbLicenseInfo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnlockDetailShowItem implements Serializable {
    public static final long serialVersionUID = 8502706830090866657L;
    public UnlockDetailShowItem() {
        super();
    }
    public int id;
    public String places = "";
    public String location = "";
    public String status = "";
    public String begin_at = "";
    public String end_at = "";
    public int unlock_type;
    public String os = "";
    public String flycsn = "";
    /**
     * Copies fields one to one and fixes unlock_type at 0. It returns this so it can be chained
     * straight after the constructor.
     */
    public UnlockDetailShowItem extractData(UnlockListItem listItem) {
        this.id = listItem.id;
        this.places = listItem.places;
        this.location = listItem.location;
        this.status = listItem.status;
        this.begin_at = listItem.begin_at;
        this.end_at = listItem.end_at;
        this.unlock_type = 0;   // 0 for GEO
        this.os = listItem.os;
        this.flycsn = listItem.flycsn;
        return this;
    }

    /**
     * id and os are not set here, so they keep 0 and "". The location joins the two coordinates,
     * e.g. 22.5 and 113.9 become "22.5, 113.9".
     */
    public UnlockDetailShowItem extractData(FlyfrbLicenseInfo info) {
        this.places = info.description;
        this.location = "" + info.latitude + ", " + info.longitude;
        if (info.disable) {
            this.status = "Expired";
        } else {
            this.status = "Valid";
        }
        this.begin_at = timestampToDate(info.start_at);
        this.end_at = timestampToDate(info.end_at);
        this.unlock_type = info.type;
        this.flycsn = info.fc_sn;
        return this;
    }

    /**
     * The string holds whole seconds and is multiplied by 1000 for milliseconds, so "1500000000"
     * becomes 1,500,000,000,000 ms. The result is printed with Date.toString in the default time
     * zone. Non-numeric input throws NumberFormatException.
     */
    public static String timestampToDate(String time_stamp) {
        Timestamp timestamp=new Timestamp(Long.parseLong(time_stamp)*1000);
        Date date = new Date(timestamp.getTime());
        return date.toString();
    }

    /**
     * Only type 1 gets the white-list label; every other value, including the 0 that GEO list
     * items carry, gets the GEO label.
     */
    public static String getUnlockTypeStr(Context context, int type) {
        if (type == 1) {
            return context.getString(R.string.v2_nfz_unlock_white_list_type);
        } else {
            return context.getString(R.string.v2_nfz_unlock_geo_type);
        }
    }

    /**
     * Builds one new item per element and keeps the input order; a null list throws
     * NullPointerException in the loop.
     */
    public static List<UnlockDetailShowItem> convertFromUnlockListItem(List<UnlockListItem> list) {
        List<UnlockDetailShowItem> newList = new ArrayList<>();
        for (UnlockListItem item : list) {
            newList.add(new UnlockDetailShowItem().extractData(item));
        }
        return newList;
    }

    public static List<UnlockDetailShowItem> convertFromFlyfrbLicenseInfo(List<FlyfrbLicenseInfo> list) {
        List<UnlockDetailShowItem> newList = new ArrayList<>();
        for (FlyfrbLicenseInfo item : list) {
            newList.add(new UnlockDetailShowItem().extractData(item));
        }
        return newList;
    }
}
