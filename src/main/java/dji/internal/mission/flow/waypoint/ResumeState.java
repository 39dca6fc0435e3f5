/*
 * Handler that keeps the pause-or-resume command it was created with and, on each getResultCode
 * call, asks WaypointMissionController.resumeResultCode to derive the code from it; instances come
 * only from create.
 */
package dji.internal.mission.flow.waypoint;

import dji.internal.mission.StateHandler;
import dji.midware.data.model.P3.DataFlycWayPointMissionPauseOrResume;

final class ResumeState implements StateHandler {
    private final DataFlycWayPointMissionPauseOrResume pauseOrResume;

    private ResumeState(DataFlycWayPointMissionPauseOrResume pauseOrResume) {
        this.pauseOrResume = pauseOrResume;
    }

    @Override
    public int getResultCode() {
        return WaypointMissionController.resumeResultCode(this.pauseOrResume);
    }

    public static StateHandler create(DataFlycWayPointMissionPauseOrResume pauseOrResume) {
        return new ResumeState(pauseOrResume);
    }
}
