/*
 * Holds one reading of a vision sector that cannot change after construction. It pairs the warning
 * level with the measured obstacle distance, and both are only read afterwards.
 */
package dji.common.flightcontroller;

/** One sector of the vision system's view: its warning level and the obstacle's distance in meters. */
public class ObstacleDetectionSector {
    private final ObstacleDetectionSectorWarning warningLevel;
    private final float obstacleDistanceInMeters;

    /**
     * Neither value is checked, so a null warning level or a negative distance is kept as given.
     */
    public ObstacleDetectionSector(ObstacleDetectionSectorWarning warningLevel, float obstacleDistanceInMeters) {
        this.warningLevel = warningLevel;
        this.obstacleDistanceInMeters = obstacleDistanceInMeters;
    }

    public ObstacleDetectionSectorWarning getWarningLevel() {
        return warningLevel;
    }

    public float getObstacleDistanceInMeters() {
        return obstacleDistanceInMeters;
    }
}
