/*
 * A mutable holder filled by setters and read by getters. It starts inactive and not paused, with
 * reason NONE.
 */
package dji.common.camera;

/** The vision system's stabilization: on or off, paused or not, and why it paused. */
public class StabilizationState {

    public enum StabilizationPauseReason {
        NONE, VISION_SENSOR_ERROR, ATTITUDE_MODE, LOW_LIGHT, UNKNOWN;

        /** The reason of this value; UNKNOWN for a value it does not know. */
        public static StabilizationPauseReason find(int value) {
            // Maps by position: 0 NONE, 1 VISION_SENSOR_ERROR, 2 ATTITUDE_MODE, 3 LOW_LIGHT, 4
            // UNKNOWN. 5 or a negative also gives UNKNOWN.
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
        }
    }

    private boolean paused;
    private boolean active;
    /**
     * The setters do not tie the three fields together, so a reason can be set while paused is
     * false.
     */
    private StabilizationPauseReason pauseReason = StabilizationPauseReason.NONE;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setPauseReason(StabilizationPauseReason pauseReason) {
        this.pauseReason = pauseReason;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isActive() {
        return active;
    }

    public StabilizationPauseReason getPauseReason() {
        return pauseReason;
    }
}
