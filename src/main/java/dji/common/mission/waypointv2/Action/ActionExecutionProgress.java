package dji.common.mission.waypointv2.Action;

/**
 * Class for Waypoint Mission Action Execution Progress.
 */
public interface ActionExecutionProgress {
    /**
     * The ID of the executing action.
     * @return The ID of the executing action.
     */
    default int getExecutionActionID() {return 0;}

    /**
     * The action execution result.
     * @return True if the action is executed successfully.
     */
    default boolean isSuccess() {return false;}
}
