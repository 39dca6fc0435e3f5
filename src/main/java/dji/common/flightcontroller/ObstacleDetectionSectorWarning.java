/*
 * Declaration order puts UNKNOWN and INVALID first, so the graded levels take ordinals 2 to 5.
 */
package dji.common.flightcontroller;

/** How near an obstacle in one sector is: LEVEL_1 far … LEVEL_4 very near. */
public enum ObstacleDetectionSectorWarning {
    UNKNOWN, INVALID, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4
}
