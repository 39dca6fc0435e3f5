package dji.common.mission.waypointv2.Action;

/**
 * Class for Waypoint Mission Action UploadProgress.
 */
public interface ActionUploadProgress {
    /**
     * The index of the last upload Action.
     * @return The index of the last upload Action.
     */
    default int getLastUploadedWaypointIndex() {return 0;}
    /**
     * The total number of the Action.
     * @return The total number of the Action.
     */
    default int getTotalActionCount() {return 0;}
}
