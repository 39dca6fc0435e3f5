package dji.midware.data.forbid;

import android.content.Context;
import android.location.Location;

import dji.midware.data.forbid.db.FlyforbidDbManager;
import dji.midware.data.forbid.db.FlyfrbPolygonMainDbManager;
import dji.midware.data.forbid.model.FlyForbidElement;
import dji.midware.data.forbid.model.FlyfrbLicenseGroupData;
import dji.thirdparty.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the fly-zone database and tells which zones hold the aircraft back: the check result is the zones covering
 * a position that have no unlock record yet. Also guards the licence update and the polygon database load.
 */
public class DJIFlyForbidController {
    private static DJIFlyForbidController instance;

    private final FlyforbidDbManager db;
    private final AtomicBoolean updatingLicense = new AtomicBoolean(false);
    private final AtomicBoolean loading1860Database = new AtomicBoolean(false);

    private DJIFlyForbidController(Context context) {
        db = FlyforbidDbManager.open(context.getApplicationContext());
        FlyfrbPolygonMainDbManager.getInstance().init(context);
    }

    public static synchronized DJIFlyForbidController getInstance(Context context) {
        if (instance == null) {
            instance = new DJIFlyForbidController(context);
        }
        return instance;
    }

    public static synchronized DJIFlyForbidController getInstance() {
        return instance;
    }

    public FinalDb getDb() {
        return db;
    }

    /** The source of the fly-zone data, sent as the areas type of unlock requests. */
    public static String getDataSource(Context context) {
        return "airmap";
    }

    /** Licences are used once the user's licences have been fetched from the server. */
    public boolean useLicenseUnlock() {
        return !db.findAll(FlyfrbLicenseGroupData.class).isEmpty();
    }

    /** The locked zones covering the position: those the aircraft may ask to unlock there. */
    public List<FlyForbidElement> removeItemFromCheckResult(double latitude, double longitude) {
        List<FlyForbidElement> result = new ArrayList<>();
        float[] distance = new float[1];
        for (FlyForbidElement element : db.findAll(FlyForbidElement.class)) {
            Location.distanceBetween(latitude, longitude, element.lat, element.lng, distance);
            if (distance[0] <= element.radius && db.findAllByWhere(UnlimitAreaRecordElement.class, "area_id=" + element.area_id).isEmpty()) {
                result.add(element);
            }
        }
        return result;
    }

    /** Records the zones as unlocked for the account and aircraft, so they leave the check result. */
    public void removeArrayFromCheckResult(List<FlyForbidElement> elements, String account, String sn) {
        for (FlyForbidElement element : elements) {
            db.save(new UnlimitAreaRecordElement(element.area_id, null, null, sn, account, true));
        }
    }

    public List<FlyForbidElement> getFlyForbidElementsByIds(List<Integer> areaIds) {
        List<FlyForbidElement> result = new ArrayList<>();
        for (FlyForbidElement element : db.findAll(FlyForbidElement.class)) {
            if (areaIds.contains(element.area_id)) {
                result.add(element);
            }
        }
        return result;
    }

    /** True for the caller that starts the licence update; it must call stopUpdatingLicense. */
    public boolean startUpdateLicense() {
        return updatingLicense.compareAndSet(false, true);
    }

    public void stopUpdatingLicense() {
        updatingLicense.set(false);
    }

    public boolean isLoading1860Database() {
        return loading1860Database.get();
    }

    /** True for the caller that starts loading the polygon database; it must call finishLoading1860Database. */
    public boolean startLoading1860Database() {
        return loading1860Database.compareAndSet(false, true);
    }

    public void finishLoading1860Database() {
        loading1860Database.set(false);
    }

    /** Called when the polygon database was replaced: reopens it, so that readers see the new one. */
    public void refreshDatabase() {
        FlyfrbPolygonMainDbManager.getInstance().reopen();
    }
}
