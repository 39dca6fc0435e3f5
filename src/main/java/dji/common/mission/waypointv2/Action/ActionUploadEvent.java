package dji.common.mission.waypointv2.Action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;

/**
 * Class for Waypoint Mission Action Upload Event.
 */
public interface ActionUploadEvent {
    /**
     * Get the Waypoint Mission Action Upload previous state.
     * @return The current Waypoint Mission Action Upload previous state.
     */
    @Nullable
    default ActionState getPreviousState() {return null;}
    /**
     * Get the Waypoint Mission Action Upload current state.
     * @return The current Waypoint Mission Action Upload current state.
     */
    @NonNull
    default ActionState getCurrentState() {return null;}
    /**
     * Get the current Mission Action Upload Progress.
     * @return The current Mission Action Upload Progress.
     */
    @Nullable
    default ActionUploadProgress getProgress() {return null;}
    /**
     * Get the current Mission Action Upload Error.
     * @return The current Mission Action Upload Error.
     */
    @Nullable
    default DJIWaypointV2Error getError() {return null;}

}
