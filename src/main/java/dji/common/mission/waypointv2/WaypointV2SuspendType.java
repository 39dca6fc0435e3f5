package dji.common.mission.waypointv2;

/** How a Waypoint V2 mission was suspended. */
public enum WaypointV2SuspendType {
}
