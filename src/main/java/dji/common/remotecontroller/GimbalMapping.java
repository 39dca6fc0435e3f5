/*
 * Mutable holder with public fields and no constructor logic; every field starts null until a
 * caller assigns it.
 */
package dji.common.remotecontroller;

/** How a slave controller's sticks move the gimbal: a style, and for the custom style each stick axis. */
public class GimbalMapping {
    public GimbalMappingStyle gimbalMappingStyle;
    public GimbalStickMapping leftHorizontal;
    public GimbalStickMapping leftVertical;
    public GimbalStickMapping rightHorizontal;
    public GimbalStickMapping rightVertical;
}
