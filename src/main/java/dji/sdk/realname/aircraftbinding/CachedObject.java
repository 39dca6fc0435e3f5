/*
 * A plain record serialized by Gson; a new one starts with binding UNKNOWN and SYNC_NEEDED, so
 * getFilterObjects includes it.
 */
package dji.sdk.realname.aircraftbinding;

import dji.common.model.LocationCoordinate2D;
import dji.common.realname.AircraftBindingState;

/** One aircraft the app has met, with its binding state as last synced with the server. */
class CachedObject {
    String sn;
    LocationCoordinate2D location;
    AircraftBindingState aircraftBindingState = AircraftBindingState.UNKNOWN;
    CacheObjectSyncState syncState = CacheObjectSyncState.SYNC_NEEDED;
    String phoneNum;

    CachedObject(String sn) {
        this.sn = sn;
    }
}
