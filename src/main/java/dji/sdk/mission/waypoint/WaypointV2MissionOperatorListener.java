/*
 * Observer for a waypoint mission's lifecycle: upload, download and execution progress events, a
 * start notice, a finish notice carrying an error, and a separate stopped notice. Each callback
 * defaults to a no-op, so an implementer overrides only the events it needs.
 */
package dji.sdk.mission.waypoint;

import dji.common.error.DJIWaypointV2Error;
import dji.common.mission.waypointv2.WaypointV2MissionDownloadEvent;
import dji.common.mission.waypointv2.WaypointV2MissionExecutionEvent;
import dji.common.mission.waypointv2.WaypointV2MissionUploadEvent;

public interface WaypointV2MissionOperatorListener {
    default void onDownloadUpdate(WaypointV2MissionDownloadEvent waypointV2MissionDownloadEvent) {
    }

    default void onUploadUpdate(WaypointV2MissionUploadEvent waypointV2MissionUploadEvent) {
    }

    default void onExecutionUpdate(WaypointV2MissionExecutionEvent waypointV2MissionExecutionEvent) {
    }

    default void onExecutionStart() {
    }

    default void onExecutionFinish(DJIWaypointV2Error djiWaypointV2Error) {
    }

    /**
     * Separate from onExecutionFinish and carries no error argument.
     */
    default void onExecutionStopped() {
    }
}
