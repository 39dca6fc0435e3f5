/*
 * Callbacks for a hotpoint mission's start, its progress events and its finish with an error
 * argument; each defaults to a no-op, so an implementer overrides only what it needs.
 */
package dji.sdk.mission.intelligenthotpoint;

import dji.common.error.DJIError;
import dji.common.mission.intelligenthotpoint.IntelligentHotpointMissionEvent;

public interface IntelligentHotpointMissionOperatorListener {
    default void onExecutionUpdate(IntelligentHotpointMissionEvent event) {
    }

    default void onExecutionStart() {
    }

    default void onExecutionFinish(DJIError djiError) {
    }
}
