/*
 * Holds a mapping style and four stick axes that can be changed. The fields are public, so callers
 * read or replace them directly.
 */
package dji.common.remotecontroller;

/** How the sticks steer the aircraft: a style, and for the custom style each stick axis. */
public class AircraftMapping {
    public AircraftMappingStyle aircraftMappingStyle;
    public AircraftStickMapping leftHorizontal;
    public AircraftStickMapping leftVertical;
    public AircraftStickMapping rightHorizontal;
    public AircraftStickMapping rightVertical;

    /**
     * Only the style is set here; the four axis fields stay null until assigned.
     */
    public AircraftMapping(AircraftMappingStyle aircraftMappingStyle) {
        this.aircraftMappingStyle = aircraftMappingStyle;
    }
}
