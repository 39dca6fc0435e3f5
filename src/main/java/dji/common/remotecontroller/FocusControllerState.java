/*
 * Describes the focus controller in one snapshot that cannot change after construction. Builder
 * constructs it, and FocusControllerStateCallback listeners receive it. The nested ControlType and
 * Direction enums each include an UNKNOWN constant.
 */
package dji.common.remotecontroller;

/** The focus controller attached to the remote controller: whether it is turned, what it controls and which way. */
public class FocusControllerState {
    private final boolean working;
    private final ControlType controlType;
    private final Direction direction;

    public enum ControlType {
        APERTURE, FOCUS_DISTANCE, FOCAL_LENGTH, UNKNOWN
    }

    public enum Direction {
        CLOCKWISE, COUNTER_CLOCKWISE, UNKNOWN
    }

    /** Receives the focus controller's state. */
    public interface FocusControllerStateCallback {
        void onUpdate(FocusControllerState state);
    }

    /**
     * The constructor is private, so a state can only come from Builder.build(), which copies its
     * three fields.
     */
    private FocusControllerState(Builder builder) {
        working = builder.working;
        controlType = builder.controlType;
        direction = builder.direction;
    }

    public boolean isWorking() {
        return working;
    }

    public ControlType getControlType() {
        return controlType;
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Unlike GimbalState's Builder, this one leaves an unset controlType or direction as null, not
     * UNKNOWN. An unset working flag is false.
     */
    public static final class Builder {
        private boolean working;
        private ControlType controlType;
        private Direction direction;

        public Builder isWorking(boolean working) {
            this.working = working;
            return this;
        }

        public Builder controlType(ControlType controlType) {
            this.controlType = controlType;
            return this;
        }

        public Builder direction(Direction direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Each call copies the Builder's current values into a new object, so one Builder can be
         * reused.
         */
        public FocusControllerState build() {
            return new FocusControllerState(this);
        }
    }
}
