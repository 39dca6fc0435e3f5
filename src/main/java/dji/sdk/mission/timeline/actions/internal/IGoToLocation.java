/*
 * Contract for flying to a location: execute receives the current flight controller state and a
 * target coordinate, and stop, pause, resume and setFlightSpeed control the flight. Every default
 * here does nothing, and getType returns null, so real behaviour comes from implementing classes.
 */
package dji.sdk.mission.timeline.actions.internal;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.util.CommonCallbacks;
import dji.sdk.mission.timeline.actions.GoToAction;

public interface IGoToLocation {
    float ALTITUDE_DEFAULT = 1.2f;
    float MAX_FLIGHT_SPEED = 15.0f;

    default void execute(FlightControllerState flightControllerState, LocationCoordinate3D locationCoordinate3D) {
    }

    default void stop(CommonCallbacks.CompletionCallback completionCallback) {
    }

    default void pause() {
    }

    default void resume() {
    }

    default GoToAction.GoToActionType getType() {
        return null;
    }

    default void setFlightSpeed(float speed) {
    }
}
