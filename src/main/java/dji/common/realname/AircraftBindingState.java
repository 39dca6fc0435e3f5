/*
 * Pairs each binding state with an explicit server value and finds a state by that value.
 */
package dji.common.realname;

/** Whether the aircraft is bound to a registered user, by the value the binding server reports. */
public enum AircraftBindingState {
    UNBOUND(0), BOUND(1), UNBOUND_BUT_CANNOT_SYNC(2), UNKNOWN(0xFF);

    private final int value;

    AircraftBindingState(int value) {
        this.value = value;
    }

    /** The state with this server value, or UNKNOWN. */
    public static AircraftBindingState find(int value) {
        // Searches in declaration order. Example: find(2) gives UNBOUND_BUT_CANNOT_SYNC, while 3
        // or -1 gives UNKNOWN.
        for (AircraftBindingState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return UNKNOWN;
    }
}
