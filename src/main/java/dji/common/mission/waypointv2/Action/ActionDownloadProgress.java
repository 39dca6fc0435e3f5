package dji.common.mission.waypointv2.Action;

/**
 * Class for Waypoint Action Download Progress.
 */
public interface ActionDownloadProgress {
    /**
     * The index of the last download action.
     * @return The index of the last download action.
     */
    default int getLastDownloadedActionIndex() {return 0;};

    /**
     * The total number of the action.
     * @return The total number of the action.
     */
    default int getTotalActionCount() {return 0;};
}
