/*
 * Maps the device's band number to a constant and back.
 */
package dji.common.airlink;

/** The band of the Wi-Fi link; the value is the device's. */
public enum WiFiFrequencyBand {
    FREQUENCY_BAND_2_DOT_4_GHZ(0), FREQUENCY_BAND_5_DOT_8_GHZ(1), UNKNOWN(0xFF);

    private final int value;

    WiFiFrequencyBand(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Linear search: 0 gives 2.4 GHz and 1 gives 5.8 GHz. 2 or any other unmatched number falls
     * back to UNKNOWN, and 0xFF matches UNKNOWN directly.
     */
    public static WiFiFrequencyBand find(int value) {
        for (WiFiFrequencyBand band : values()) {
            if (band.value == value) {
                return band;
            }
        }
        return UNKNOWN;
    }
}
