/*
 * Formats the current time in GMT as year-month-day, an underscore, then hours-minutes-seconds and
 * milliseconds, with hyphens instead of colons so the text fits in a file name.
 */
package dji.internal.network;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time stamp, in UTC to the millisecond, that names the zip files the log folders are packed into.
 */
public class ZipTimestamp {
    public static String now() {
        // SimpleDateFormat keeps mutable state, so each call makes its own; Locale.US keeps ASCII
        // digits on any device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
