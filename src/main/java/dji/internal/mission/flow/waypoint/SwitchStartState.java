/*
 * Handler that keeps the mission switch command it was created with and, on each getResultCode
 * call, asks WaypointMissionController.switchStartResultCode to derive the code from it; instances
 * come only from create.
 */
package dji.internal.mission.flow.waypoint;

import dji.internal.mission.StateHandler;
import dji.midware.data.model.P3.DataFlycWayPointMissionSwitch;

final class SwitchStartState implements StateHandler {
    private final DataFlycWayPointMissionSwitch missionSwitch;

    private SwitchStartState(DataFlycWayPointMissionSwitch missionSwitch) {
        this.missionSwitch = missionSwitch;
    }

    @Override
    public int getResultCode() {
        return WaypointMissionController.switchStartResultCode(this.missionSwitch);
    }

    public static StateHandler create(DataFlycWayPointMissionSwitch missionSwitch) {
        return new SwitchStartState(missionSwitch);
    }
}
