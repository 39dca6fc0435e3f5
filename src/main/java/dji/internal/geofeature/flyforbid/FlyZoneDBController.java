/*
 * Merges a freshly unpacked fly-zone database into the stored zones. Each public load call asks
 * DatabaseAvailabilityCentralController to start loading that source, runs load only when that
 * returns true, then calls the matching stop. load reads the new zones from the .db file, tags
 * them with the source, keeps the stored zones of other sources and replaces the whole table with
 * that union. init must run first, since it sets the context and the folder that load and the DJI
 * path use.
 */
package dji.internal.geofeature.flyforbid;

import android.content.Context;
import android.os.Environment;

import dji.internal.geo.sync.DatabaseAvailabilityCentralController;
import dji.internal.geo.sync.SyncFileInformationItem;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.midware.data.forbid.util.NFZLogUtil;
import dji.thirdparty.afinal.FinalDb;

import java.io.File;
import java.util.List;

/**
 * Opens the fly-zone database when the SDK starts, and takes in the airmap and DJI fly-zone files that
 * GeoSyncFileService downloaded and unpacked into the databases folder, one load of each kind at a time: the zip
 * {@code <name>.zip} holds {@code <name>.db}, an SQLite database with the fly-zone table, whose zones replace those
 * of the same source.
 */
public class FlyZoneDBController {
    private static final FlyZoneDBController INSTANCE = new FlyZoneDBController();
    private Context context;
    /**
     * The external storage folder /DJI/<package>/databases/ set by init; only the DJI load uses
     * it, the airmap load takes its folder as a parameter.
     */
    private String path;

    public static FlyZoneDBController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        path = Environment.getExternalStorageDirectory().getPath() + "/DJI/" + context.getPackageName() + "/databases/";
        DJIFlyForbidController.getInstance(context);
    }

    public void loadUpdatedAirmapToDataBase(SyncFileInformationItem item, String path, FinalDb db) {
        if (DatabaseAvailabilityCentralController.getInstance().startLoadingAirmapDatabase()) {
            load(item, path, db, "airmap");
            DatabaseAvailabilityCentralController.getInstance().stopLoadingAirmapDatabase();
        }
    }

    public void loadUpdatedDJIDataToDatabase(SyncFileInformationItem item, FinalDb db) {
        if (DatabaseAvailabilityCentralController.getInstance().startLoadingDjiDatabase()) {
            load(item, path, db, "dji");
            DatabaseAvailabilityCentralController.getInstance().stopLoadingDjiDatabase();
        }
    }

    private void load(SyncFileInformationItem item, String path, FinalDb db, String source) {
        // A trailing .zip is cut before adding .db, so dji_fz.zip becomes dji_fz.db and a name
        // without .zip just gets .db appended.
        File file = new File(path + item.filename.replaceFirst("\\.zip$", "") + ".db");
        if (!file.exists()) {
            NFZLogUtil.LOGD("FlyZoneDBController no unpacked " + file);
            return;
        }
        List<FlyForbidElement> zones = FlyforbidDbManager.readZones(context, file);
        for (FlyForbidElement zone : zones) {
            // Tagging lets the next load of the same source find and drop these zones.
            zone.source = source;
        }
        for (FlyForbidElement zone : db.findAll(FlyForbidElement.class)) {
            // Stored zones of the other source, or with a null source, are carried over; stored
            // zones of this source are dropped, as the new file replaces them.
            if (!source.equals(zone.source)) {
                zones.add(zone);
            }
        }
        // The table is emptied and rewritten with the merged list; db must be a FlyforbidDbManager
        // for the batch save.
        db.deleteAll(FlyForbidElement.class);
        ((FlyforbidDbManager) db).saveManyTransaction(zones);
        NFZLogUtil.LOGD("FlyZoneDBController " + source + " zones loaded from " + file);
    }
}
