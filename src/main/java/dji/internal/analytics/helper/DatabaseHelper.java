/*
 * Creates the analytics event table from the converter's column list when the database is first
 * made, and reports the database file's size and whether its partition is short of free space.
 */
package dji.internal.analytics.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dji.internal.network.AnalyticsEventConverter;

import java.io.File;

/**
 * Opens the analytics database file and creates its event_item table: an autoincrement _id and the
 * columns of {@link AnalyticsEventConverter} (isReleaseMode an integer, the rest text).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    /** Below this much free space on the database's partition, storage counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;
    /**
     * The database's path, taken from Context.getDatabasePath, so the size and free-space checks
     * look at the file SQLiteOpenHelper opens under that name.
     */
    private final File file;

    public DatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, VERSION);
        this.file = context.getDatabasePath(dbName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns follow COLUMNS in order, so the statement ends with event TEXT, isReleaseMode
        // INTEGER, extra TEXT); a name added to COLUMNS reaches only databases created afterwards,
        // since VERSION stays 1.
        StringBuilder sql = new StringBuilder("CREATE TABLE event_item (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : AnalyticsEventConverter.COLUMNS) {
            sql.append(", ").append(column).append(column.equals("isReleaseMode") ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The size of the database file in bytes. */
    public long getDatabaseFileSize() {
        // File.length returns 0 while the file does not exist yet.
        return file.length();
    }

    /** True when the free space left for the database is below the threshold. */
    public boolean belowMemThreshold() {
        File dir = file.getParentFile();
        // A missing parent folder counts as not full; usable space under 10 MiB counts as full.
        return dir != null && dir.exists() && dir.getUsableSpace() < MIN_FREE_BYTES;
    }
}
