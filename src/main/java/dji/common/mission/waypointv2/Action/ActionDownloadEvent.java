package dji.common.mission.waypointv2.Action;

import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;

/**
 * Class for Waypoint Action Download Event.
 */
public interface ActionDownloadEvent {
    /**
     * The Waypoint Action Download Progress
     * @return The current Action Download Progress
     */
    @Nullable
    default ActionDownloadProgress getProgress() {return null;};

    /**
     * The Waypoint Action Download Error.
     * @return Waypoint Action Download Error
     */
    @Nullable
    default DJIWaypointV2Error getError() {
        // The progress and error defaults both return null, so check each separately.
        return null;
    }
}
