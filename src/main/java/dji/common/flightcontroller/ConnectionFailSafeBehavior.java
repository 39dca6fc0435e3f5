/*
 * Maps by position: 0 HOVER, 1 LANDING, 2 GO_HOME. 3 is UNKNOWN itself, and out-of-range numbers
 * also give UNKNOWN.
 */
package dji.common.flightcontroller;

/** What the aircraft does when the remote controller's link is lost. */
public enum ConnectionFailSafeBehavior {
    HOVER, LANDING, GO_HOME, UNKNOWN;

    /** The constant of this value; UNKNOWN for a value it does not know. */
    public static ConnectionFailSafeBehavior find(int value) {
        return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
