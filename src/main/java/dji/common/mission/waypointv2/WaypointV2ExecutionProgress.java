package dji.common.mission.waypointv2;

import androidx.annotation.NonNull;

/**
 * Class for Waypoint Mission Execution Progress.
 */
public interface WaypointV2ExecutionProgress {
    /**
     * Get the index of target waypoint.
     * @return Get the index of waypoint.
     */
    default int getTargetWaypointIndex() {return 0;}

    /**
     * True if the Target Waypoint is reached.
     * @return True if the Target Waypoint is reached.
     */
    default boolean isWaypointReached() {return false;}

    /**
     * Get the current waypoint execution state.
     * @return The current WaypointV2MissionExecuteState
     */
    @NonNull
    default WaypointV2MissionExecuteState getExecuteState() {
        return null;
    }
}
