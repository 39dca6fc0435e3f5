/*
 * Single callback for trajectory-replay state changes; it defaults to a no-op, so an implementer
 * can leave it out.
 */
package dji.sdk.mission.waypoint;

import dji.common.mission.waypointv2.trajectoryreplay.TrajectoryReplayStateChangeInformation;

public interface WaypointV2TrajectoryReplayStateListener {
    default void onStateChange(TrajectoryReplayStateChangeInformation trajectoryReplayStateChangeInformation) {
    }
}
