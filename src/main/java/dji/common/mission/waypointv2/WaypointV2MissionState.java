package dji.common.mission.waypointv2;

/** The state of the Waypoint V2 mission operator. */
public enum WaypointV2MissionState {
}
