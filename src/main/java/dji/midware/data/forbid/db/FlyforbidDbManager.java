package dji.midware.data.forbid.db;

import android.content.Context;

import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.thirdparty.afinal.FinalDb;

import java.io.File;
import java.util.List;

/**
 * The fly-zone database (zones, unlock records, licences): the one store that DJIFlyForbidController.getDb() also
 * returns.
 */
public class FlyforbidDbManager extends FinalDb {
    private static final String DB_NAME = "dji_flyforbid.db";
    private static final int DB_VERSION = 1;

    FlyforbidDbManager(Context context, String name) {
        super(context, name, DB_VERSION, null);
    }

    /** Opens the database; DJIFlyForbidController keeps the one instance. */
    public static FlyforbidDbManager open(Context context) {
        return new FlyforbidDbManager(context, DB_NAME);
    }

    /** The zones of the fly-zone table in another SQLite database file (a fly-zone file the geo sync unpacked). */
    public static List<FlyForbidElement> readZones(Context context, File file) {
        FlyforbidDbManager other = new FlyforbidDbManager(context, file.getPath());
        try {
            return other.findAll(FlyForbidElement.class);
        } finally {
            other.db.close();
        }
    }

    public static FlyforbidDbManager getInstance() {
        return (FlyforbidDbManager) DJIFlyForbidController.getInstance().getDb();
    }

    /** Saves all the entities in one transaction: all or none. */
    public void saveManyTransaction(List<?> entities) {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
