package dji.common.mission.waypointv2.Action;

/** An action of a Waypoint V2 mission. */
public class WaypointV2Action {
}
