/*
 * Holds one log record, stamped in GMT to the millisecond when constructed, and renders it as a
 * tab-separated line. If a DataPack is set, the line shows the pack bytes in Base64 in place of
 * the arguments; DJISDKLogBook uses the presence of a pack to choose the target file.
 */
package dji.internal.sdklogs.model;

import android.util.Base64;

import dji.midware.data.packs.base.DataPack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DJISDKLogEntry {

    private static final String TIME_PATTERN = "yyyy-MM-dd'_'HH:mm:ss.SSS_zzz";
    private static final String TIME_ZONE = "GMT";
    /**
     * Both patterns end with "\n", so each description is one line. Null fields print as "null".
     */
    private static final String PACK_ENTRY_PATTERN = "%s\t%s\t%s\t%s\n";
    private static final String GENERIC_ENTRY_PATTERN = "%s\t%s\t%s\t%s\n";

    private String actor;
    private String action;
    private String arguments;
    private String timeStamp;
    private DataPack pack;

    public DJISDKLogEntry() {
        this.timeStamp = getHighPrecisionTimeStamp();
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setPack(DataPack pack) {
        this.pack = pack;
    }

    public String getActor() {
        return actor;
    }

    public String getAction() {
        return action;
    }

    public String getArguments() {
        return arguments;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public DataPack getPack() {
        return pack;
    }

    /**
     * Returns "N/A" when there is no pack or the pack has no buffer.
     */
    private String writablePack() {
        if (pack != null && pack.buffer != null) {
            return Base64.encodeToString(pack.buffer, Base64.NO_WRAP);
        } else {
            return "N/A";
        }
    }

    public String getWritableDescription() {
        if (pack != null) {
            return String.format(PACK_ENTRY_PATTERN, timeStamp, actor, action, writablePack());
        }
        return getDescription();
    }

    public String getDescription() {
        return String.format(GENERIC_ENTRY_PATTERN, timeStamp, actor, action, arguments);
    }

    /**
     * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
     * threads. Output has the form yyyy-MM-dd_HH:mm:ss.SSS_GMT.
     */
    public String getHighPrecisionTimeStamp() {
        long time = System.currentTimeMillis();
        SimpleDateFormat utcFormat = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE));
        utcFormat.setLenient(false);

        return utcFormat.format(new Date(time));
    }
}
