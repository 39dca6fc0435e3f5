package dji.common.mission.waypointv2.Action;

/** The state of the Waypoint V2 actions (upload, download, execution). */
public enum ActionState {
}
