package dji.common.mission.waypointv2;

/** A Waypoint V2 mission, as the mission operator loads and uploads it. */
public class WaypointV2Mission {
}
