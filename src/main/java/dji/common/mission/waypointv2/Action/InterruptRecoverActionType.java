package dji.common.mission.waypointv2.Action;

/** How an interrupted Waypoint V2 mission resumes. */
public enum InterruptRecoverActionType {
}
