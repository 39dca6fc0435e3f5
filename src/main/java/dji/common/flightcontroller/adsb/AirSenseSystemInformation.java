/*
 * Carries one AirSense report, a warning level and an airplane count, which cannot change after
 * construction. A Callback receives a new object each time the receiver reports.
 */
package dji.common.flightcontroller.adsb;

/** What the AirSense (ADS-B) receiver reports: its warning level (0 none … 4 highest) and the airplanes it hears. */
public class AirSenseSystemInformation {

    /** Receives each new report. */
    public interface Callback {
        void onUpdate(AirSenseSystemInformation information);
    }

    private final int warningLevel;
    private final int airplaneCount;

    /**
     * Neither number is range-checked, so both are stored exactly as given.
     */
    public AirSenseSystemInformation(int warningLevel, int airplaneCount) {
        this.warningLevel = warningLevel;
        this.airplaneCount = airplaneCount;
    }

    public int getWarningLevel() {
        return warningLevel;
    }

    public int getAirplaneCount() {
        return airplaneCount;
    }
}
