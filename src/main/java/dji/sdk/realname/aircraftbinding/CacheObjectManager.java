/*
 * Keeps aircraft records in a list mirrored to preferences as one JSON array, loaded once by the
 * lazily made singleton. Every method locks on that instance, so additions, lookups and state
 * changes don't interleave. Of the changing methods only add saves by itself; later changes to
 * records, such as resetObjectsToSyncNeeded's, reach storage when save is called.
 */
package dji.sdk.realname.aircraftbinding;

import android.content.Context;

import com.dji.frame.util.JsonUtils;
import com.google.gson.Gson;

import dji.common.realname.AircraftBindingState;
import dji.midware.util.PreferenceUtils;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The aircraft records met so far, kept in the SDK's preferences (as JSON) and read back when the manager is
 * first made, so that they outlast the app's run.
 */
class CacheObjectManager {
    private static final String RECORDS_KEY = "aircraft_binding_records";
    private static CacheObjectManager instance;
    private final List<CachedObject> objects = new ArrayList<>();
    private final Context context = DJISDKManager.getInstance().getContext();

    CacheObjectManager() {
        // With nothing stored, the default "[]" gives an empty list.
        objects.addAll(Arrays.asList(JsonUtils.fromJson(PreferenceUtils.getString(context, RECORDS_KEY, "[]"), CachedObject[].class)));
    }

    static synchronized CacheObjectManager getInstance() {
        if (instance == null) {
            instance = new CacheObjectManager();
        }
        return instance;
    }

    /** The record of this aircraft, made (to be synced) the first time it is met. */
    synchronized CachedObject add(String sn) {
        // A known serial returns its existing record, so calling again with it adds nothing and
        // writes nothing.
        CachedObject object = getObjectWithSn(sn);
        if (object == null) {
            object = new CachedObject(sn);
            objects.add(object);
            save();
        }
        return object;
    }

    /** Marks every record that is not bound as to be synced again; true if there was one. */
    synchronized boolean resetObjectsToSyncNeeded() {
        boolean reset = false;
        for (CachedObject object : objects) {
            // Example: with one BOUND and one UNKNOWN record, only the UNKNOWN one becomes
            // SYNC_NEEDED and true is returned; with no records, or only bound ones, false.
            if (object.aircraftBindingState != AircraftBindingState.BOUND) {
                object.syncState = CacheObjectSyncState.SYNC_NEEDED;
                reset = true;
            }
        }
        return reset;
    }

    /** The records that still have to be synced. */
    synchronized List<CachedObject> getFilterObjects() {
        // The list is new but holds the live records, so changes to them show in the manager.
        List<CachedObject> list = new ArrayList<>();
        for (CachedObject object : objects) {
            if (object.syncState == CacheObjectSyncState.SYNC_NEEDED) {
                list.add(object);
            }
        }
        return list;
    }

    synchronized CachedObject getObjectWithSn(String sn) {
        for (CachedObject object : objects) {
            // Records with a null serial never match; a null argument matches none.
            if (object.sn != null && object.sn.equals(sn)) {
                return object;
            }
        }
        return null;
    }

    synchronized void save() {
        PreferenceUtils.putString(context, RECORDS_KEY, new Gson().toJson(objects));
    }
}
