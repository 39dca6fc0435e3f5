package dji.common.flightcontroller;

/** What the aircraft does when the remote controller's link is lost. */
public enum ConnectionFailSafeBehavior {
    HOVER, LANDING, GO_HOME, UNKNOWN
}
