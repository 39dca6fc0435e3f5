package dji.midware.data.forbid.db;

import android.content.Context;

import dji.midware.data.forbid.DJIFlyForbidController;
import dji.thirdparty.afinal.FinalDb;

import java.util.List;

/**
 * The fly-zone database (zones, unlock records, licences): the one store that DJIFlyForbidController.getDb() also
 * returns.
 */
public class FlyforbidDbManager extends FinalDb {
    private static final String DB_NAME = "dji_flyforbid.db";
    private static final int DB_VERSION = 1;

    FlyforbidDbManager(Context context) {
        super(context, DB_NAME, DB_VERSION, null);
    }

    /** Opens the database; DJIFlyForbidController keeps the one instance. */
    public static FlyforbidDbManager open(Context context) {
        return new FlyforbidDbManager(context);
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
