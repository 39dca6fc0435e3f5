package dji.midware.data.forbid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The polygon fly-zone database that GeoSyncFileService downloads into the app's DJI databases folder: reads its
 * version.
 */
public class FlyfrbPolygonMainDbManager {
    private static final FlyfrbPolygonMainDbManager INSTANCE = new FlyfrbPolygonMainDbManager();
    private static final String DB_NAME = dji.midware.natives.SDKRelativeJNI.native_get1860DbDownloadedFileName();
    private File file;

    public static FlyfrbPolygonMainDbManager getInstance() {
        return INSTANCE;
    }

    /** Sets where the database is: the folder GeoSyncFileService downloads to. */
    public void init(Context context) {
        file = new File(Environment.getExternalStorageDirectory().getPath() + "/DJI/" + context.getPackageName() + "/databases/" + DB_NAME);
    }

    /** The version of the local polygon database (its user_version as "aa.bb.cc.dd"), or null when there is none. */
    public String getVersionStr() {
        if (file == null || !file.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            int v = db.getVersion();
            return String.format(Locale.US, "%02d.%02d.%02d.%02d", v >> 24 & 0xff, v >> 16 & 0xff, v >> 8 & 0xff, v & 0xff);
        } finally {
            db.close();
        }
    }
}
