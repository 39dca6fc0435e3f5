package dji.common.mission.waypointv2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;

/**
 * Class for Waypoint Mission Upload Event.
 */
public interface WaypointV2MissionUploadEvent {
    /**
     * Get the Waypoint Mission previous state.
     * @return The current Waypoint Mission previous state.
     */
    @Nullable
    default WaypointV2MissionState getPreviousState() {return null;}

    /**
     * Get the Waypoint Mission current state.
     * @return The current Waypoint Mission current state.
     */
    @NonNull
    default WaypointV2MissionState getCurrentState() {return null;}

    /**
     * Get the current Mission Upload Progress.
     * @return The current Mission Upload Progress.
     */
    @Nullable
    default WaypointV2UploadProgress getProgress() {return null;}

    /**
     * Get the current Mission Upload Error.
     * @return The current Mission Upload Error.
     */
    @Nullable
    default DJIWaypointV2Error getError() {return null;}
}
