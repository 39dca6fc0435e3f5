package dji.sdk.mission.timeline.triggers;

/** A condition that fires an action of a mission timeline. */
public abstract class Trigger {
}
