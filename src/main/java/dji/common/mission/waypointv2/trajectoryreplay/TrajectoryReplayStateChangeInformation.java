package dji.common.mission.waypointv2.trajectoryreplay;

/** A change of the trajectory-replay state. */
public class TrajectoryReplayStateChangeInformation {
}
