package dji.common.mission.waypointv2.trajectoryreplay;

/** What the trajectory-replay teach mode records. */
public enum TrajectoryReplayTeachMode {
}
