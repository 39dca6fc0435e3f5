package dji.common.flightcontroller.adsb;

/** What the AirSense (ADS-B) receiver reports of the air traffic around. */
public class AirSenseSystemInformation {

    /** Receives each new AirSenseSystemInformation. */
    public interface Callback {
        void onUpdate(AirSenseSystemInformation state);
    }
}
