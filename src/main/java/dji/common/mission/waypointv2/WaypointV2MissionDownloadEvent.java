package dji.common.mission.waypointv2;

import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;

/**
 * Class for Waypoint Mission Download Event.
 */
public interface WaypointV2MissionDownloadEvent {
    /**
     * The Waypoint Mission Download Progress
     * @return The current Mission Download Progress
     */
    @Nullable
    default WaypointV2DownloadProgress getProgress() {
        // The progress and error defaults both return null, so check each before use.
        return null;
    };

    /**
     * The Waypoint Mission Download Error.
     * @return Waypoint Mission Download Error
     */
    @Nullable
    default DJIWaypointV2Error getError() {
        return null;
    }
}
