/*
 * Mission state created through its nested Builder, whose build and create both refuse to produce
 * a state until a current state has been set and fail with a RuntimeException otherwise.
 */
package dji.internal.mission.flow.common;

import dji.common.mission.MissionEvent;
import dji.internal.mission.flow.BaseState;

public class CommonMissionState extends BaseState {

    public static class Builder extends BaseState.Builder {
        public Builder(MissionEvent e) {
            super(e);
        }

        public Builder() {
            super();
        }

        public CommonMissionState create() {
            if (this.currentState == null) {
                throw new RuntimeException("Current State cannot be null!");
            }
            return new CommonMissionState(this);
        }

        /**
         * Lets generic BaseState.Builder callers obtain this subclass.
         */
        @Override
        public BaseState build() {
            return create();
        }
    }

    public CommonMissionState(BaseState.Builder builder) {
        super(builder);
    }
}
