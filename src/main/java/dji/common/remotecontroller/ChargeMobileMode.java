/*
 * Three plain constants, with no number mapping defined.
 */
package dji.common.remotecontroller;

/** When the remote controller charges the mobile device attached to it. */
public enum ChargeMobileMode {
    NEVER, ALWAYS, INTELLIGENT
}
