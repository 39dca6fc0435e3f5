/*
 * Waypoint mission state created through its nested Builder, which refuses to build until a
 * current state is set.
 */
package dji.internal.mission.flow.waypoint;

import dji.common.mission.MissionEvent;
import dji.internal.mission.flow.BaseState;

public class WaypointMissionState extends BaseState {

    public static class Builder extends BaseState.Builder {
        /**
         * Runs the superclass no-argument constructor and then assigns the event field directly.
         */
        public Builder(MissionEvent e) {
            this.event = e;
        }

        public Builder() {
            super();
        }

        public WaypointMissionState create() {
            if (this.currentState == null) {
                throw new RuntimeException("Current State cannot be null!");
            }
            return new WaypointMissionState(this);
        }

        @Override
        public BaseState build() {
            return create();
        }
    }

    public WaypointMissionState(BaseState.Builder builder) {
        super(builder);
    }
}
