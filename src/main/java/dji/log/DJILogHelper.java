/*
 * Sends the SDK's debug and error lines to Android's log and appends them to one log file on
 * external storage. The file is opened on the first write and kept open until closeLog. LOGD
 * writes to each target only when asked, while LOGE always writes to both.
 */
package dji.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes the SDK's log lines to Android's log and, when asked, to DJI/log/dji_sdk.log on external storage. */
public final class DJILogHelper {

    private static final DJILogHelper INSTANCE = new DJILogHelper();

    /**
     * Null until the first file write and again after closeLog; the next write then reopens the
     * file in append mode.
     */
    private Writer fileWriter;

    private DJILogHelper() {
    }

    public static DJILogHelper getInstance() {
        return INSTANCE;
    }

    public void LOGD(String tag, String message, boolean saveToFile, boolean print) {
        if (print) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(message));
        }
        if (saveToFile) {
            writeToFile(tag, message);
        }
    }

    void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        writeToFile(tag, message);
    }

    private synchronized void writeToFile(String tag, String message) {
        try {
            if (fileWriter == null) {
                File folder = new File(Environment.getExternalStorageDirectory(), "DJI/log");
                // If the folder cannot be created, the line is dropped without notice. The writer
                // stays null, so the next line tries again.
                if (!folder.isDirectory() && !folder.mkdirs()) {
                    return;
                }
                fileWriter = new FileWriter(new File(folder, "dji_sdk.log"), true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            fileWriter.write(time + " " + tag + ": " + message + "\n");
            // Flushed after every line, so a crash loses at most the line being written.
            fileWriter.flush();
        } catch (IOException e) {
            Log.e("DJILogHelper", "cannot write the log file: " + e.getMessage());
        }
    }

    public synchronized void closeLog() {
        if (fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException ignored) {
                // The file is given up either way.
            }
            fileWriter = null;
        }
    }
}
