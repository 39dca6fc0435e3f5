package dji.common.mission.waypointv2;

/** The execution state of the current waypoint of a Waypoint V2 mission. */
public enum WaypointV2MissionExecuteState {
}
