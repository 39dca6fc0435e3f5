/*
 * Static front for DJILogHelper. The two-argument d prints to Android's log without saving, e
 * always goes to both the log and the file, and exceptionToString turns a throwable into text for
 * a log line.
 */
package dji.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** The SDK's log: Android's log, and the SDK's log file where a call asks for it. */
public final class DJILog {

    private DJILog() {
    }

    public static void d(String tag, String message) {
        DJILogHelper.getInstance().LOGD(tag, message, false, true);
    }

    /** @param saveToFile also append the line to the SDK's log file; @param print write it to Android's log */
    public static void d(String tag, String message, boolean saveToFile, boolean print) {
        DJILogHelper.getInstance().LOGD(tag, message, saveToFile, print);
    }

    public static void e(String tag, String message) {
        DJILogHelper.getInstance().LOGE(tag, message);
    }

    public static String exceptionToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        // Writes the full stack trace, causes included, into a string. Null gives the empty
        // string, so callers can concatenate without checking.
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
