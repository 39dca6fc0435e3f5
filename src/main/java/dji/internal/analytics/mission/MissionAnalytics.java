/*
 * Reports mission lifecycle events for six mission types (active track, follow-me, hotpoint,
 * panorama, tap-fly and waypoint) to the analytics engine. Each event goes out as a name in the
 * "Mission" category with a parameter map. Each mission type keeps one static id string that
 * starts as "N/A". The call that begins a mission of that type (start, setup or load) replaces it
 * with a fresh random UUID, and every later call for that type reuses it, so one run's events
 * share an id. Base builders return only type and id, event builders add settings read from the
 * mission object, and state handlers merge previous and current state names into the base map.
 */
package dji.internal.analytics.mission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.mission.MissionState;
import dji.common.mission.activetrack.ActiveTrackMission;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.common.mission.followme.FollowMeMission;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.mission.panorama.PanoramaMode;
import dji.common.mission.tapfly.TapFlyMission;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointAction;
import dji.common.mission.waypoint.WaypointMission;
import dji.internal.analytics.DJIAnalyticsEngine;
import dji.internal.mission.state.BaseState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds only static members; all per-type ids are class-wide, so every caller in the process
 * shares them and each new mission of a type overwrites its id.
 */
public class MissionAnalytics {
    /**
     * Keys of the parameter maps handed to the engine; renaming one changes the field name in
     * every event that uses it.
     */
    private static final String KEY_ACTION_TYPE = "actionType";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_ANGULAR_VELOCITY = "angularVelocity";
    private static final String KEY_AUTO_FLIGHT_SPEED = "autoFlightSpeed";
    /**
     * Id of the current or most recent active-track run: "N/A" until startActiveTracking runs,
     * then kept after stop until the next start replaces it.
     */
    private static String activeTrackMissionId = "N/A";
    private static final String KEY_CURRENT_STATE = "currentState";
    private static final String KEY_EXIT_ON_RC_SIGNAL_LOST = "exitMissionOnRCSignalLost";
    private static final String KEY_FINISHED_ACTION = "finishedAction";
    private static final String KEY_FLIGHT_PATH_MODE = "flightPathMode";
    private static final String KEY_GOTO_FIRST_WAYPOINT_MODE = "gotoFirstWaypointMode";
    private static final String KEY_HEADING_MODE = "headingMode";
    private static final String KEY_HORIZONTAL_OBSTACLE_AVOIDANCE = "isHorizontalObstacleAvoidanceEnabled";
    private static final String KEY_IS_CLOCKWISE = "isClockwise";
    private static final String KEY_MAX_FLIGHT_SPEED = "maxFlightSpeed";
    private static final String KEY_MISSION_EVENT_NAME = "missionEventName";
    private static final String KEY_MISSION_ID = "missionId";
    private static final String KEY_MISSION_TYPE = "missionType";
    private static final String KEY_MODE = "mode";
    private static final String KEY_PANORAMA_MODE = "panoramaMode";
    private static final String KEY_PREVIOUS_STATE = "previousState";
    private static final String KEY_REACHED_WAYPOINT_INDEX = "reachedWaypointIndex";
    private static final String KEY_REPEAT_TIMES = "repeatTimes";
    private static final String KEY_ROTATE_GIMBAL_PITCH = "rotateGimbalPitch";
    private static final String KEY_START_POINT = "startPoint";
    private static final String KEY_TRACKING_AREA_SIZE = "trackingAreaSize";
    private static final String KEY_WAYPOINTS = "waypoints";
    private static final String KEY_WAYPOINT_COUNT = "waypointCount";

    /**
     * Category passed with every event this class emits.
     */
    private static final String EVENT_CATEGORY = "Mission";
    /**
     * Event names, sent as the first argument of track; several are reused across mission types,
     * with missionType in the map telling them apart.
     */
    private static final String EVENT_DOWNLOAD = "Download";
    private static final String EVENT_LOAD = "Load";
    private static final String EVENT_PAUSE = "Pause";
    private static final String EVENT_RESUME = "Resume";
    private static final String EVENT_SETUP = "Setup";
    private static final String EVENT_START = "Start";
    private static final String EVENT_START_TRACKING = "StartTracking";
    private static final String EVENT_STATE_TRANSITIONED = "StateTransitioned";
    private static final String EVENT_STOP = "Stop";
    private static final String EVENT_STOP_FOLLOWING = "StopFollowing";
    private static final String EVENT_STOP_TRACKING = "StopTracking";
    private static final String EVENT_UPLOAD = "Upload";
    private static final String EVENT_WAYPOINT_REACHED = "WaypointReached";

    /**
     * Values stored under the missionType key to say which kind of mission an event concerns.
     */
    private static final String TYPE_ACTIVE_TRACK = "ActiveTrack";
    private static final String TYPE_FOLLOW_ME = "FollowMe";
    private static final String TYPE_HOTPOINT = "Hotpoint";
    private static final String TYPE_PANORAMA = "Panorama";
    private static final String TYPE_TAP_FLY = "TapFly";
    private static final String TYPE_WAYPOINT = "Waypoint";

    // Active Track
    public static void startActiveTracking(@NonNull ActiveTrackMission mission) {
        // The id must be replaced before the params are built, because buildActiveTrackEventParams
        // reads the field; in the other order the start event would carry the previous run's id
        // (or "N/A").
        activeTrackMissionId = generateMissionId();
        DJIAnalyticsEngine.getInstance().track(EVENT_START_TRACKING, EVENT_CATEGORY, buildActiveTrackEventParams(mission));
    }

    public static void stopActiveTracking() {
        // Carries only type and id, so it pairs with the start event only if startActiveTracking
        // ran earlier for this run.
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP_TRACKING, EVENT_CATEGORY, buildActiveTrackBaseParams());
    }

    public static void stopActiveTrackFollowing() {
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP_FOLLOWING, EVENT_CATEGORY, buildActiveTrackBaseParams());
    }

    public static void setActiveTrackMode(ActiveTrackMode mode) {
        Map<String, Object> params = buildActiveTrackBaseParams();
        // A null mode is reported as "N/A" instead of calling name() on null.
        params.put(KEY_MODE, mode == null ? "N/A" : mode.name());
        DJIAnalyticsEngine.getInstance().track(EVENT_SETUP, EVENT_CATEGORY, params);
    }

    public static void onActiveTrackStateChanged(@NonNull BaseState state) {
        // A null state sends no event at all, despite the annotation.
        if (state != null) {
            // The previous state may be null, for example on the first state, and is passed on as
            // is; the helper turns it into "N/A".
            onActiveTrackStateChanged(state.getPreviousState(), state.getCurrentState());
        }
    }

    private static void onActiveTrackStateChanged(@Nullable MissionState from, @NonNull MissionState to) {
        // The transition map and the base map use disjoint keys, so putAll adds type and id
        // without overwriting either state; for from = null the result holds previousState "N/A",
        // currentState, missionType and missionId.
        Map<String, Object> params = buildStateTransitionParams(from, to);
        params.putAll(buildActiveTrackBaseParams());
        DJIAnalyticsEngine.getInstance().track(EVENT_STATE_TRANSITIONED, EVENT_CATEGORY, params);
    }

    private static Map<String, Object> buildActiveTrackEventParams(@NonNull ActiveTrackMission mission) {
        Map<String, Object> params = new HashMap();
        // A null mission yields an empty map, so the start event is sent with no type or id.
        if (mission != null) {
            params.put(KEY_MISSION_TYPE, TYPE_ACTIVE_TRACK);
            // The nested tracking-area map holds the values of the target rect's height() and
            // width(); it is left out entirely when there is no target rect.
            if (mission.getTargetRect() != null) {
                Map<String, Object> size = new HashMap();
                size.put("height", mission.getTargetRect().height());
                size.put("width", mission.getTargetRect().width());
                params.put(KEY_TRACKING_AREA_SIZE, size);
            }
            params.put(KEY_MISSION_ID, activeTrackMissionId);
        }
        return params;
    }

    private static Map<String, Object> buildActiveTrackBaseParams() {
        // A fresh map is built on each call, so callers such as setActiveTrackMode can add keys
        // without affecting other events.
        Map<String, Object> params = new HashMap();
        params.put(KEY_MISSION_TYPE, TYPE_ACTIVE_TRACK);
        params.put(KEY_MISSION_ID, activeTrackMissionId);
        return params;
    }

    // FollowMe
    public static void startFollowMe(@NonNull FollowMeMission mission) {
        // Same order as active track: the new id must be in place before buildFollowMeEventParams
        // reads it.
        followMeMissionId = generateMissionId();
        DJIAnalyticsEngine.getInstance().track(EVENT_START, EVENT_CATEGORY, buildFollowMeEventParams(mission));
    }

    public static void stopFollowMe() {
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP, EVENT_CATEGORY, buildFollowMeBaseParams());
    }

    public static void onFollowMeStateChanged(@NonNull BaseState state) {
        if (state != null) {
            onFollowMeStateChanged(state.getPreviousState(), state.getCurrentState());
        }
    }

    private static void onFollowMeStateChanged(@Nullable MissionState from, @NonNull MissionState to) {
        Map<String, Object> params = buildStateTransitionParams(from, to);
        params.putAll(buildFollowMeBaseParams());
        DJIAnalyticsEngine.getInstance().track(EVENT_STATE_TRANSITIONED, EVENT_CATEGORY, params);
    }

    private static Map<String, Object> buildFollowMeEventParams(@NonNull FollowMeMission mission) {
        // Placeholder written for any enum setting that is null, so the map never holds a null
        // value for these keys.
        String str = "N/A";
        Map<String, Object> params = new HashMap();
        if (mission != null) {
            params.put(KEY_MISSION_TYPE, TYPE_FOLLOW_ME);
            // The heading enum is sent by its name().
            params.put(KEY_HEADING_MODE, mission.getHeading() == null ? str : mission.getHeading().name());
            params.put(KEY_MISSION_ID, followMeMissionId);
        }
        return params;
    }

    /**
     * Static initializers run before any static method can be called, so declaring the id here,
     * after methods that use it, still gives "N/A" before the first start.
     */
    private static String followMeMissionId = "N/A";
    private static Map<String, Object> buildFollowMeBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MISSION_TYPE, TYPE_FOLLOW_ME);
        params.put(KEY_MISSION_ID, followMeMissionId);
        return params;
    }

    // hotpoint
    public static void startHotpoint(@NonNull HotpointMission mission) {
        // Pause, resume, stop and state events for hotpoint all reuse the id set here.
        hotpointMissionId = generateMissionId();
        DJIAnalyticsEngine.getInstance().track(EVENT_START, EVENT_CATEGORY, buildHotpointEventParams(mission));
    }

    public static void stopHotpoint() {
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP, EVENT_CATEGORY, buildHotpointBaseParams());
    }

    public static void resumeHotpoint() {
        // Resume and pause leave the id untouched, so they stay tied to the run begun by
        // startHotpoint.
        DJIAnalyticsEngine.getInstance().track(EVENT_RESUME, EVENT_CATEGORY, buildHotpointBaseParams());
    }

    public static void pauseHotpoint() {
        DJIAnalyticsEngine.getInstance().track(EVENT_PAUSE, EVENT_CATEGORY, buildHotpointBaseParams());
    }

    public static void onHotpointStateChanged(@NonNull BaseState state) {
        if (state != null) {
            onHotpointStateChanged(state.getPreviousState(), state.getCurrentState());
        }
    }

    private static void onHotpointStateChanged(@Nullable MissionState from, @NonNull MissionState to) {
        Map<String, Object> params = buildStateTransitionParams(from, to);
        params.putAll(buildHotpointBaseParams());
        DJIAnalyticsEngine.getInstance().track(EVENT_STATE_TRANSITIONED, EVENT_CATEGORY, params);
    }

    private static Map<String, Object> buildHotpointEventParams(@NonNull HotpointMission mission) {
        String str = "N/A";
        Map<String, Object> params = new HashMap();
        if (mission != null) {
            params.put(KEY_MISSION_TYPE, TYPE_HOTPOINT);
            // Angular velocity, altitude and direction are put in as returned by the mission;
            // start point and heading enums become their names or "N/A".
            params.put(KEY_ANGULAR_VELOCITY, mission.getAngularVelocity());
            params.put(KEY_ALTITUDE, mission.getAltitude());
            params.put(KEY_IS_CLOCKWISE, mission.isClockwise());
            params.put(KEY_START_POINT, mission.getStartPoint() == null ? str : mission.getStartPoint().name());
            params.put(KEY_HEADING_MODE, mission.getHeading() == null ? str : mission.getHeading().name());
            params.put(KEY_MISSION_ID, hotpointMissionId);
        }
        return params;
    }

    private static String hotpointMissionId = "N/A";
    private static Map<String, Object> buildHotpointBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MISSION_TYPE, TYPE_HOTPOINT);
        params.put(KEY_MISSION_ID, hotpointMissionId);
        return params;
    }

    // Panorama
    public static void setupPanorama(@NonNull PanoramaMode mode) {
        // For panorama the id is created at setup, not at start: setupPanorama, then
        // startPanorama, then stopPanorama all share one id, while startPanorama with no setup
        // reuses the earlier id or "N/A".
        panoramaMissionId = generateMissionId();
        DJIAnalyticsEngine.getInstance().track(EVENT_SETUP, EVENT_CATEGORY, buildPanoramaEventParams(mode));
    }

    public static void startPanorama() {
        // Start carries no mode; the mode is only in the setup event.
        DJIAnalyticsEngine.getInstance().track(EVENT_START, EVENT_CATEGORY, buildPanoramaBaseParams());
    }

    public static void stopPanorama() {
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP, EVENT_CATEGORY, buildPanoramaBaseParams());
    }

    public static void onPanoramaStateChanged(@NonNull BaseState state) {
        if (state != null) {
            onPanoramaStateChanged(state.getPreviousState(), state.getCurrentState());
        }
    }

    private static void onPanoramaStateChanged(@Nullable MissionState from, @NonNull MissionState to) {
        Map<String, Object> params = buildStateTransitionParams(from, to);
        params.putAll(buildPanoramaBaseParams());
        DJIAnalyticsEngine.getInstance().track(EVENT_STATE_TRANSITIONED, EVENT_CATEGORY, params);
    }

    private static Map<String, Object> buildPanoramaEventParams(@NonNull PanoramaMode mode) {
        Map<String, Object> params = new HashMap();
        // A null mode yields an empty setup map with no type or id.
        if (mode != null) {
            params.put(KEY_MISSION_TYPE, TYPE_PANORAMA);
            params.put(KEY_PANORAMA_MODE, mode == null ? "N/A" : mode.name());
            params.put(KEY_MISSION_ID, panoramaMissionId);
        }
        return params;
    }

    private static String panoramaMissionId = "N/A";
    private static Map<String, Object> buildPanoramaBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MISSION_TYPE, TYPE_PANORAMA);
        params.put(KEY_MISSION_ID, panoramaMissionId);
        return params;
    }

    // Tap Fly
    public static void startTapFly(@NonNull TapFlyMission mission) {
        // The tap-fly id is created at start and reused by stop and state-change events.
        tapFlyMissionId = generateMissionId();
        DJIAnalyticsEngine.getInstance().track(EVENT_START, EVENT_CATEGORY, buildTapFlyEventParams(mission));
    }

    public static void stopTapFly() {
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP, EVENT_CATEGORY, buildTapFlyBaseParams());
    }

    public static void onTapFlyStateChanged(@NonNull BaseState state) {
        if (state != null) {
            onTapFlyStateChanged(state.getPreviousState(), state.getCurrentState());
        }
    }

    private static void onTapFlyStateChanged(@Nullable MissionState from, @NonNull MissionState to) {
        Map<String, Object> params = buildStateTransitionParams(from, to);
        params.putAll(buildTapFlyBaseParams());
        DJIAnalyticsEngine.getInstance().track(EVENT_STATE_TRANSITIONED, EVENT_CATEGORY, params);
    }

    private static Map<String, Object> buildTapFlyEventParams(@NonNull TapFlyMission mission) {
        Map<String, Object> params = new HashMap();
        if (mission != null) {
            params.put(KEY_MISSION_TYPE, TYPE_TAP_FLY);
            // Obstacle-avoidance flag and speed are read from the mission's public fields; the
            // speed is reported under the autoFlightSpeed key.
            params.put(KEY_HORIZONTAL_OBSTACLE_AVOIDANCE, mission.isHorizontalObstacleAvoidanceEnabled);
            params.put(KEY_AUTO_FLIGHT_SPEED, mission.speed);
            params.put(KEY_MISSION_ID, tapFlyMissionId);
        }
        return params;
    }

    private static String tapFlyMissionId = "N/A";
    private static Map<String, Object> buildTapFlyBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MISSION_TYPE, TYPE_TAP_FLY);
        params.put(KEY_MISSION_ID, tapFlyMissionId);
        return params;
    }

    // WayPoint
    public static void loadWaypointMission(@NonNull WaypointMission mission) {
        // For waypoint missions the id is created on load; upload, download, start, pause, resume,
        // stop and state events all reuse it until the next load.
        waypointMissionId = generateMissionId();
        DJIAnalyticsEngine.getInstance().track(EVENT_LOAD, EVENT_CATEGORY, buildWaypointEventParams(mission));
    }

    public static void uploadWaypointMission() {
        DJIAnalyticsEngine.getInstance().track(EVENT_UPLOAD, EVENT_CATEGORY, buildWaypointBaseParams());
    }

    public static void downloadWaypointMission() {
        DJIAnalyticsEngine.getInstance().track(EVENT_DOWNLOAD, EVENT_CATEGORY, buildWaypointBaseParams());
    }

    public static void startWaypointMission() {
        DJIAnalyticsEngine.getInstance().track(EVENT_START, EVENT_CATEGORY, buildWaypointBaseParams());
    }

    public static void pauseWaypointMission() {
        DJIAnalyticsEngine.getInstance().track(EVENT_PAUSE, EVENT_CATEGORY, buildWaypointBaseParams());
    }

    public static void resumeWaypointMission() {
        DJIAnalyticsEngine.getInstance().track(EVENT_RESUME, EVENT_CATEGORY, buildWaypointBaseParams());
    }

    public static void stopWaypointMission() {
        DJIAnalyticsEngine.getInstance().track(EVENT_STOP, EVENT_CATEGORY, buildWaypointBaseParams());
    }

    public static void reportWaypointReached(int waypointIndex) {
        // Unlike the other events this map has no missionType or missionId: reaching index 3 sends
        // just {reachedWaypointIndex: 3}.
        Map<String, Object> params = new HashMap();
        params.put(KEY_REACHED_WAYPOINT_INDEX, waypointIndex);
        DJIAnalyticsEngine.getInstance().track(EVENT_WAYPOINT_REACHED, EVENT_CATEGORY, params);
    }

    public static void onWaypointStateChanged(@NonNull BaseState state) {
        if (state != null) {
            onWaypointStateChanged(state.getPreviousState(), state.getCurrentState());
        }
    }

    private static void onWaypointStateChanged(@Nullable MissionState from, @NonNull MissionState to) {
        Map<String, Object> params = buildStateTransitionParams(from, to);
        params.putAll(buildWaypointBaseParams());
        DJIAnalyticsEngine.getInstance().track(EVENT_STATE_TRANSITIONED, EVENT_CATEGORY, params);
    }

    private static Map<String, Object> buildWaypointEventParams(@NonNull WaypointMission mission) {
        String str = "N/A";
        Map<String, Object> params = new HashMap();
        // A null mission yields an empty load map.
        if (mission != null) {
            params.put(KEY_MISSION_TYPE, TYPE_WAYPOINT);
            // The counts, speeds, flags and repeat times go in as the mission returns them; the
            // four mode enums become their names or "N/A".
            params.put(KEY_WAYPOINT_COUNT, mission.getWaypointCount());
            params.put(KEY_MAX_FLIGHT_SPEED, mission.getMaxFlightSpeed());
            params.put(KEY_AUTO_FLIGHT_SPEED, mission.getAutoFlightSpeed());
            params.put(KEY_FINISHED_ACTION, mission.getFinishedAction() == null ? str : mission.getFinishedAction().name());
            params.put(KEY_GOTO_FIRST_WAYPOINT_MODE, mission.getGotoFirstWaypointMode() == null ? str : mission.getGotoFirstWaypointMode().name());
            params.put(KEY_EXIT_ON_RC_SIGNAL_LOST, mission.isExitMissionOnRCSignalLostEnabled());
            params.put(KEY_HEADING_MODE, mission.getHeadingMode() == null ? str : mission.getHeadingMode().name());
            params.put(KEY_FLIGHT_PATH_MODE, mission.getFlightPathMode() == null ? str : mission.getFlightPathMode().name());
            params.put(KEY_ROTATE_GIMBAL_PITCH, mission.isGimbalPitchRotationEnabled());
            params.put(KEY_REPEAT_TIMES, mission.getRepeatTimes());
            // The waypoint list mirrors the mission's waypoints but records only the action types
            // of each one.
            List<Object> waypoints = new ArrayList();
            // Null entries are skipped, so this list can be shorter than waypointCount; two
            // waypoints, the first with two actions and the second with none, give [{actionType:
            // [name1, name2]}, {actionType: []}].
            for (Waypoint waypoint : mission.getWaypointList()) {
                if (waypoint != null) {
                    Map<String, Object> p = new HashMap();
                    List<Object> actions = new ArrayList();
                    for (WaypointAction action : waypoint.waypointActions) {
                        // An action whose type is null is recorded as "N/A", keeping each action's
                        // position in the list.
                        actions.add(action.actionType == null ? str : action.actionType.name());
                    }
                    p.put(KEY_ACTION_TYPE, actions);
                    waypoints.add(p);
                }
            }
            params.put(KEY_WAYPOINTS, waypoints);
            // The id is added last, after the waypoint list, so it matches the id set just before
            // this builder ran.
            params.put(KEY_MISSION_ID, waypointMissionId);
        }
        return params;
    }

    private static String waypointMissionId = "N/A";
    private static Map<String, Object> buildWaypointBaseParams() {
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_MISSION_TYPE, TYPE_WAYPOINT);
        params.put(KEY_MISSION_ID, waypointMissionId);
        return params;
    }

    // builders
    private static Map<String, Object> buildStateTransitionParams(@Nullable MissionState from, @NonNull MissionState to) {
        // Builds only the two state keys; each caller merges in the type and id of its own
        // mission.
        Map<String, Object> params = new HashMap();
        // A missing previous state is reported as "N/A"; the current state is read without a check
        // and must be non-null.
        if (from == null) {
            params.put(KEY_PREVIOUS_STATE, "N/A");
        } else {
            params.put(KEY_PREVIOUS_STATE, from.getName());
        }
        params.put(KEY_CURRENT_STATE, to.getName());
        return params;
    }

    /**
     * A new random UUID string on every call, so each start, setup or load gets a distinct id.
     */
    private static String generateMissionId() {
        return UUID.randomUUID().toString();
    }
}
