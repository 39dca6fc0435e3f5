package dji.sdk.realname.aircraftbinding;

import dji.common.realname.AircraftBindingState;

import java.util.ArrayList;
import java.util.List;

/**
 * The aircraft records met so far in this run of the app.
 */
class CacheObjectManager {
    private static CacheObjectManager instance;
    private final List<CachedObject> objects = new ArrayList<>();

    static synchronized CacheObjectManager getInstance() {
        if (instance == null) {
            instance = new CacheObjectManager();
        }
        return instance;
    }

    /** The record of this aircraft, made (to be synced) the first time it is met. */
    synchronized CachedObject add(String sn) {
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
            if (object.aircraftBindingState != AircraftBindingState.BOUND) {
                object.syncState = CacheObjectSyncState.SYNC_NEEDED;
                reset = true;
            }
        }
        return reset;
    }

    /** The records that still have to be synced. */
    synchronized List<CachedObject> getFilterObjects() {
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
            if (object.sn != null && object.sn.equals(sn)) {
                return object;
            }
        }
        return null;
    }

    /** Records live for the app's run, in this list; nothing more to write. */
    synchronized void save() {
    }
}
