package dji.common.mission.waypointv2;

/**
 * Class for Waypoint Mission Upload Progress.
 */
public interface WaypointV2UploadProgress {

    /**
     * Returns true if the summary is uploaded
     * @return If the mission summary is uploaded.
     */
    default boolean isSummaryUploaded() {
        return false;
    }

    /**
     * The index of the last upload waypoint.
     * @return The index of the last upload waypoint.
     */
     default int getLastUploadedWaypointIndex() {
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
