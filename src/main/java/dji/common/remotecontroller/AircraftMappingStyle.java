/*
 * Maps the device's style numbers 1 to 4 to constants, with UNKNOWN for any other number.
 */
package dji.common.remotecontroller;

/** The stick layout that steers the aircraft: three preset styles or a custom one. */
public enum AircraftMappingStyle {
    STYLE_1(1), STYLE_2(2), STYLE_3(3), STYLE_CUSTOM(4), UNKNOWN(0xff);

    private final int value;

    AircraftMappingStyle(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public boolean _equals(int b) {
        return value == b;
    }

    /**
     * Tests each constant's value through _equals. Example: find(4) gives STYLE_CUSTOM, while 0 or
     * 5 gives UNKNOWN.
     */
    public static AircraftMappingStyle find(int value) {
        for (AircraftMappingStyle style : values()) {
            if (style._equals(value)) {
                return style;
            }
        }
        return UNKNOWN;
    }
}
