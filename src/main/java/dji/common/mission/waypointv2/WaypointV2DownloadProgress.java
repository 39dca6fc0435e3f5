package dji.common.mission.waypointv2;

/**
 * Class for Waypoint Mission Download Progress.
 */
public interface WaypointV2DownloadProgress {
    /**
     * Returns true if the summary is downloaded
     * @return If the mission summary is downloaded.
     */
    default boolean isSummaryDownloaded() {return false;}
    /**
     * The index of the last download waypoint.
     * @return The index of the last download waypoint.
     */
    default int getLastDownloadedWaypointIndex() {
        // Without an override the index and the total both read 0, so they cannot be told from an
        // empty mission.
        return 0;
    }

    /**
     * The total number of the waypoint.
     * @return The total number of the waypoint.
     */
    default int getTotalWaypointCount() {
        return 0;
    }

}
