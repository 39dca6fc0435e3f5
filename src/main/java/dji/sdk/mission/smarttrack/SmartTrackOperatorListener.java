/*
 * Receives lists of tracked targets and overall smart-track info updates; both callbacks default
 * to no-ops, so an implementer overrides only the ones it uses.
 */
package dji.sdk.mission.smarttrack;

import dji.common.flightcontroller.flightassistant.SmartTrackInfo;
import dji.common.flightcontroller.flightassistant.SmartTrackTrackInfo;

import java.util.List;

public interface SmartTrackOperatorListener {
    default void onTargetInfoUpdate(List<SmartTrackTrackInfo> list) {
    }

    default void onInfoUpdate(SmartTrackInfo smartTrackInfo) {
    }
}
