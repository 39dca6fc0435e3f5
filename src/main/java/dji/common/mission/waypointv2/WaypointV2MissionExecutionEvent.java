package dji.common.mission.waypointv2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;

/**
 * Class for Mission Execution Event.
 */
public interface WaypointV2MissionExecutionEvent{
    /**
     * Get the Waypoint Mission Execution previous state.
     * @return The current Waypoint Mission Execution previous state.
     */
    @Nullable
    default WaypointV2MissionState getPreviousState() {return null;}

    /**
     * Get the Waypoint Mission Execution current state.
     * @return The current Waypoint Mission Execution current state.
     */
    @NonNull
    default WaypointV2MissionState getCurrentState() {return null;}

    /**
     * Get the current Mission Execution Progress.
     * @return The current Mission Execution Progress.
     */
    @Nullable
    default WaypointV2ExecutionProgress getProgress() {return null;}


    /**
     * Get the current Mission Execution Error.
     * @return The current Mission Execution Error.
     */
    @Nullable
    default DJIWaypointV2Error getError() {return null;}
}
