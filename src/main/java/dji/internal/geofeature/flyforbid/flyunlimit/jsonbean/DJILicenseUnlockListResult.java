/*
 * Holds the unlock list answer as public fields; ListData keeps every value, dates and status
 * included, as a String.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.jsonbean;

import java.util.List;

/**
 * The server's list of the account's unlocked areas, signed as a whole (status and time) and item by item.
 */
public class DJILicenseUnlockListResult {
    public int status;
    public long time;
    public String signature;
    public List<ListData> data;

    /** One unlock record; areas_id holds the comma-separated area ids. */
    public static class ListData {
        /**
         * The record id is a String here, while UnlockListItem keeps an int id.
         */
        public String id;
        public String account;
        public String begin_at;
        public String end_at;
        public String country;
        public String city;
        public String areas_type;
        public String areas_id;
        public String location;
        public String places;
        public String type;
        public String sn;
        public String timezone;
        public String disable;
        /**
         * Record status, a String, unlike the int status of the outer answer.
         */
        public String status;
        public String begin_time;
        public String end_time;
        public String os;
        public String signature;
    }
}
