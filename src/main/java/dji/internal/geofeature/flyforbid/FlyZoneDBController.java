package dji.internal.geofeature.flyforbid;

import android.content.Context;

import dji.internal.geo.sync.DatabaseAvailabilityCentralController;
import dji.internal.geo.sync.SyncFileInformationItem;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.util.NFZLogUtil;
import dji.thirdparty.afinal.FinalDb;

/**
 * Opens the fly-zone database when the SDK starts, and takes in the airmap and DJI fly-zone files that
 * GeoSyncFileService downloaded and unpacked into the databases folder, one load of each kind at a time.
 */
public class FlyZoneDBController {
    private static final FlyZoneDBController INSTANCE = new FlyZoneDBController();

    public static FlyZoneDBController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DJIFlyForbidController.getInstance(context);
    }

    public void loadUpdatedAirmapToDataBase(SyncFileInformationItem item, String path, FinalDb db) {
        if (DatabaseAvailabilityCentralController.getInstance().startLoadingAirmapDatabase()) {
            NFZLogUtil.LOGD("FlyZoneDBController airmap data loaded from " + path + item.filename);
            DJIFlyForbidController.getInstance().refreshDatabase();
            DatabaseAvailabilityCentralController.getInstance().stopLoadingAirmapDatabase();
        }
    }

    public void loadUpdatedDJIDataToDatabase(SyncFileInformationItem item, FinalDb db) {
        if (DatabaseAvailabilityCentralController.getInstance().startLoadingDjiDatabase()) {
            NFZLogUtil.LOGD("FlyZoneDBController DJI data loaded from " + item.filename);
            DJIFlyForbidController.getInstance().refreshDatabase();
            DatabaseAvailabilityCentralController.getInstance().stopLoadingDjiDatabase();
        }
    }
}
