package dji.common.mission.waypointv2.Action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;

/**
 * Class for Waypoint Mission Action Execution Event.
 */
public interface ActionExecutionEvent {
    /**
     * Get the Waypoint Mission Action Execution previous state.
     * @return The current Waypoint Mission Action Execution previous state.
     */
    @Nullable
    default ActionState getPreviousState() {return null;}

    /**
     * Get the Waypoint Mission Action Execution current state.
     * @return The current Waypoint Mission Action Execution current state.
     */
    @NonNull
    default ActionState getCurrentState() {return null;}

    /**
     * Get the current Mission Action Execution Progress.
     * @return The current Mission Action Execution Progress.
     */
    @Nullable
    default ActionExecutionProgress getProgress() {return null;}

    /**
     * Get the current Mission Action Execution Error.
     * @return The current Mission Action Execution Error.
     */
    @Nullable
    default DJIWaypointV2Error getError() {return null;}
}
