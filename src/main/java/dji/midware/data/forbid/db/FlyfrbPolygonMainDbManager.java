package dji.midware.data.forbid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import dji.midware.util.PrefsUtils;

import java.io.File;
import java.util.Locale;

/**
 * The polygon fly-zone database that GeoSyncFileService downloads, decrypts and unzips into the app's databases
 * folder: kept open while it is there, and reads its version.
 */
public class FlyfrbPolygonMainDbManager {
    private static final FlyfrbPolygonMainDbManager INSTANCE = new FlyfrbPolygonMainDbManager();
    private static final String DB_NAME = dji.midware.natives.SDKRelativeJNI.native_get1860DbDownloadedFileName();
    private File file;
    private SQLiteDatabase db;

    public static FlyfrbPolygonMainDbManager getInstance() {
        return INSTANCE;
    }

    /** Opens the database where GeoSyncFileService unzips it, and marks the local polygon database loaded. */
    public void init(Context context) {
        file = context.getDatabasePath(DB_NAME);
        reopen();
        PrefsUtils.getSharedPreferences(context).edit().putBoolean("key_have_loaded_1860_db", true).apply();
    }

    /** Opens the database file again, so that a replaced file is the one read; none is open while there is no file. */
    public synchronized void reopen() {
        if (db != null) {
            db.close();
        }
        db = file.exists() ? SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY) : null;
    }

    /** The version of the local polygon database (its user_version as "aa.bb.cc.dd"), or null when there is none. */
    public synchronized String getVersionStr() {
        if (db == null) {
            return null;
        }
        int v = db.getVersion();
        return String.format(Locale.US, "%02d.%02d.%02d.%02d", v >> 24 & 0xff, v >> 16 & 0xff, v >> 8 & 0xff, v & 0xff);
    }
}
