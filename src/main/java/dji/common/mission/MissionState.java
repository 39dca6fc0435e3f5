/*
 * Holds only a name, which is never checked, so a null or duplicate name is accepted.
 */
package dji.common.mission;

/** A named state of a mission operator; each state is one shared instance, compared by identity. */
public class MissionState {
    private final String name;

    public MissionState(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
