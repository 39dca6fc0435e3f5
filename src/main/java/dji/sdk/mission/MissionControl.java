/*
 * Lazily creates one shared MissionControl; synchronized so concurrent first calls can't make two.
 */
package dji.sdk.mission;

/**
 * The app's access to missions.
 */
public class MissionControl {

    private static MissionControl instance;

    public static synchronized MissionControl getInstance() {
        if (instance == null) {
            instance = new MissionControl();
        }
        return instance;
    }
}
