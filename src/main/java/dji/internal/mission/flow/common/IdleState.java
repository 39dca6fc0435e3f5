/*
 * Single shared handler whose result code is whatever MissionOperator.idleResultCode returns at
 * the time of each call.
 */
package dji.internal.mission.flow.common;

import dji.internal.mission.StateHandler;

final class IdleState implements StateHandler {
    private static final IdleState INSTANCE = new IdleState();

    private IdleState() {
    }

    @Override
    public int getResultCode() {
        return MissionOperator.idleResultCode();
    }

    public static StateHandler getInstance() {
        return INSTANCE;
    }
}
