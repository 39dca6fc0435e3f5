package dji.common.flightcontroller;

/** The flight controller's state as its push reports it. */
public class FlightControllerState {

    /** Receives each new FlightControllerState. */
    public interface Callback {
        void onUpdate(FlightControllerState state);
    }
}
