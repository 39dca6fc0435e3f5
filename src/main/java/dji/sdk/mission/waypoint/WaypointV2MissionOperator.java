/*
 * Contract for running a waypoint mission: register mission, action and trajectory-replay
 * listeners, load and upload a mission and its actions, then start, interrupt, recover or stop it,
 * and download it back. A teach mode records waypoints and actions for trajectory replay. Results
 * arrive through completion callbacks rather than return values, except in the state and
 * loaded-data getters. Every method here defaults to doing nothing or returning null or zero, so a
 * working operator must come from an implementing class.
 */
package dji.sdk.mission.waypoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dji.common.error.DJIWaypointV2Error;
import dji.common.mission.waypointv2.Action.ActionState;
import dji.common.mission.waypointv2.Action.InterruptRecoverActionType;
import dji.common.mission.waypointv2.Action.WaypointV2Action;
import dji.common.mission.waypointv2.WaypointV2Mission;
import dji.common.mission.waypointv2.WaypointV2MissionState;
import dji.common.mission.waypointv2.WaypointV2SuspendType;
import dji.common.mission.waypointv2.trajectoryreplay.TrajectoryReplayTeachMode;
import dji.common.util.CommonCallbacks;

import java.util.List;

public interface WaypointV2MissionOperator {
    /**
     * Pairs with removeWaypointListener; the two names differ, so search for both when changing
     * registration.
     */
    default void addWaypointEventListener(WaypointV2MissionOperatorListener waypointV2MissionOperatorListener) {
    }

    default void removeWaypointListener(WaypointV2MissionOperatorListener waypointV2MissionOperatorListener) {
    }

    default void addActionListener(WaypointV2ActionListener waypointV2ActionListener) {
    }

    default void removeActionListener(WaypointV2ActionListener waypointV2ActionListener) {
    }

    /**
     * Takes no mission argument, so what gets sent depends on state the implementation already
     * holds, such as a mission given to loadMission.
     */
    default void uploadMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void loadMission(WaypointV2Mission waypointV2Mission, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    /**
     * Uses an untyped CompletionCallback, unlike cancelUploadingMission, which reports a
     * DJIWaypointV2Error.
     */
    default void cancelV2UploadAction(CommonCallbacks.CompletionCallback completionCallback) {
    }

    default void cancelUploadingMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void startMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void getWaypoint2SuspendType(CommonCallbacks.CompletionCallbackWith<WaypointV2SuspendType> completionCallbackWith) {
    }

    default void interruptMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void recoverMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    /**
     * Overload of recoverMission that also names an InterruptRecoverActionType; the one-argument
     * form passes no such choice.
     */
    default void recoverMission(InterruptRecoverActionType interruptRecoverActionType, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void stopMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void downloadMission(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void downloadActions(CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    /**
     * Reads the same value that getAutoFlightSpeed later reports through its callback.
     */
    default void setAutoFlightSpeed(float speed, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    default void getAutoFlightSpeed(CommonCallbacks.CompletionCallbackWith<Float> completionCallbackWith) {
    }

    /**
     * Sends a whole list of actions in one call, and the result comes back through a single
     * callback.
     */
    default void uploadWaypointActions(List<WaypointV2Action> list, CommonCallbacks.CompletionCallback<DJIWaypointV2Error> completionCallback) {
    }

    @NonNull
    default WaypointV2MissionState getCurrentState() {
        return null;
    }

    @NonNull
    default ActionState getCurrentActionState() {
        return null;
    }

    @Nullable
    default WaypointV2Mission getLoadedMission() {
        return null;
    }

    @Nullable
    default List<WaypointV2Action> getLoadedActions() {
        return null;
    }

    /**
     * Defaults to 0, which matches getLoadedActions returning null when nothing is loaded.
     */
    default int getLoadedActionCount() {
        return 0;
    }

    default void enterTrajectoryReplayTeachMode(long j, CommonCallbacks.CompletionCallback completionCallback) {
    }

    default void cancelTrajectoryReplayTeachMode(CommonCallbacks.CompletionCallback completionCallback) {
    }

    /**
     * Reports two Integer values through one callback when teach mode ends.
     */
    default void exitTrajectoryReplayTeachMode(CommonCallbacks.CompletionCallbackWithTwoParam<Integer, Integer> completionCallbackWithTwoParam) {
    }

    default void addNewWaypointUnderTrajectoryReplayTeachMode(TrajectoryReplayTeachMode trajectoryReplayTeachMode, CommonCallbacks.CompletionCallback completionCallback) {
    }

    default void addNewActionUnderTrajectoryReplayTeachMode(TrajectoryReplayTeachMode trajectoryReplayTeachMode, CommonCallbacks.CompletionCallback completionCallback) {
    }

    /**
     * Delivers the taught mission together with a list of action lists, so the actions are grouped
     * rather than flat.
     */
    default void getTrajectoryReplayTeachMissionAndActions(CommonCallbacks.CompletionCallbackWithTwoParam<WaypointV2Mission, List<List<WaypointV2Action>>> completionCallbackWithTwoParam) {
    }

    /**
     * Pairs with removeTrajectoryReplayStateChangeListener, whose name differs from this one.
     */
    default void addTrajectoryReplayStateListener(WaypointV2TrajectoryReplayStateListener waypointV2TrajectoryReplayStateListener) {
    }

    default void removeTrajectoryReplayStateChangeListener(WaypointV2TrajectoryReplayStateListener waypointV2TrajectoryReplayStateListener) {
    }

    /**
     * Drops the most recently taught mission entry along with its actions, whereas
     * removeLastTrajectoryReplayTeachActions affects only actions.
     */
    default void removeLastTrajectoryReplayTeachMissionAndActions(CommonCallbacks.CompletionCallback completionCallback) {
    }

    default void removeLastTrajectoryReplayTeachActions(CommonCallbacks.CompletionCallback completionCallback) {
    }

    default void setActionMediaFilePath(String path) {
    }
}
