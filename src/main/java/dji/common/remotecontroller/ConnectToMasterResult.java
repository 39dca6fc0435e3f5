/*
 * A single constant; no other outcome is declared.
 */
package dji.common.remotecontroller;

/** The result of a slave's connection to a master. */
public enum ConnectToMasterResult {
    ACCEPTED
}
