/*
 * Accessors for a list of triggers; by default getTriggers returns null and setTriggers discards
 * its argument.
 */
package dji.sdk.mission;

import dji.sdk.mission.timeline.triggers.Trigger;

import java.util.List;

public interface Triggerable {
    default List<Trigger> getTriggers() {
        return null;
    }

    default void setTriggers(List<Trigger> triggers) {
    }
}
