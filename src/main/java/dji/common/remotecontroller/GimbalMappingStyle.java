/*
 * Two-value choice between the default layout and a custom per-axis one.
 */
package dji.common.remotecontroller;

/** The stick layout with which a slave controller moves the gimbal. */
public enum GimbalMappingStyle {
    DEFAULT, CUSTOM
}
