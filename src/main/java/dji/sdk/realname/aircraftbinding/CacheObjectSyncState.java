/*
 * Sync progress of one record; new records start at SYNC_NEEDED.
 */
package dji.sdk.realname.aircraftbinding;

/** Whether a cached aircraft record still has to be sent to the binding server. */
enum CacheObjectSyncState {
    SYNC_NEEDED, SYNCING, SYNCED
}
