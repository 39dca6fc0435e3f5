package dji.common.battery;

/** The combined state of the batteries of an aircraft that flies with several. */
public class AggregationState {

    /** Receives the combined state as it changes. */
    public interface Callback {
        void onUpdate(AggregationState state);
    }
}
