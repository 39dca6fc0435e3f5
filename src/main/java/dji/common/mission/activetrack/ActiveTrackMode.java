/*
 * Six plain constants, with no number mapping defined.
 */
package dji.common.mission.activetrack;

/** How the aircraft follows a target in ActiveTrack. */
public enum ActiveTrackMode {
    TRACE, SPOTLIGHT, SPOTLIGHT_PRO, PROFILE, QUICK_SHOT, UNKNOWN
}
