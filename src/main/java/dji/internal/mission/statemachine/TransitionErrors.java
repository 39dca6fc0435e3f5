/*
 * Shared exception instance whose message holds two unfilled placeholders.
 */
package dji.internal.mission.statemachine;

public interface TransitionErrors {
    public static final RuntimeException TRANSITION_ERROR = new RuntimeException("Could not transit state from %s to %s");
}
