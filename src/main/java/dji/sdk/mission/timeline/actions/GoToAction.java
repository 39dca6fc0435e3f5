/*
 * Declares the go-to action's type enum, which has no constants.
 */
package dji.sdk.mission.timeline.actions;

/** The timeline action that flies to a location or altitude. */
public class GoToAction {

    public enum GoToActionType {
    }
}
