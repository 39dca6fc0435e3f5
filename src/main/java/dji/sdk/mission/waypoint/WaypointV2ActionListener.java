/*
 * Observer for waypoint mission actions: upload, download and execution progress events, plus
 * start and finish notices that each carry an int, with finish also carrying an error. Every
 * callback defaults to a no-op.
 */
package dji.sdk.mission.waypoint;

import dji.common.error.DJIWaypointV2Error;
import dji.common.mission.waypointv2.Action.ActionDownloadEvent;
import dji.common.mission.waypointv2.Action.ActionExecutionEvent;
import dji.common.mission.waypointv2.Action.ActionUploadEvent;

public interface WaypointV2ActionListener {
    default void onDownloadUpdate(ActionDownloadEvent actionDownloadEvent) {
    }

    default void onUploadUpdate(ActionUploadEvent actionUploadEvent) {
    }

    default void onExecutionUpdate(ActionExecutionEvent actionExecutionEvent) {
    }

    default void onExecutionStart(int i) {
    }

    default void onExecutionFinish(int i, DJIWaypointV2Error djiWaypointV2Error) {
    }
}
