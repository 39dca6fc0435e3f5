/*
 * Immutable snapshot of the controller's physical inputs, built field by field with
 * HardwareState.Builder and delivered through HardwareStateCallback. Every optional part is an
 * object deriving from Part, whose present flag tells whether the controller has it. The builder
 * starts each such part as a not-present placeholder, so an unset part is never null unless null
 * is passed explicitly. The sticks and the flight mode switch have no placeholder and stay null
 * when unset, and the left wheel is a bare int that defaults to 0. Nested enums turn raw switch
 * numbers into states through their find methods.
 */
package dji.common.remotecontroller;

import dji.common.Stick;
import dji.midware.data.config.P3.ProductType;

/**
 * The remote controller's sticks, wheels, switches and buttons as last pushed. A part the controller
 * does not have is not present (a state built without it holds a part that is not present).
 */
public class HardwareState {
    /**
     * Stays null if the builder's leftStick was never called, since the builder holds no
     * placeholder for sticks; the same goes for rightStick.
     */
    private final Stick leftStick;
    private final Stick rightStick;
    /**
     * A plain int, not a Part, so it has no present flag: 0 stands both for an unturned wheel and
     * for one that was never set.
     */
    private final int leftWheel;
    private final RightWheel rightWheel;
    private final TransformationSwitch transformationSwitch;
    private final FlightModeSwitch flightModeSwitch;
    private final Button goHomeButton;
    private final Button recordButton;
    private final Button shutterButton;
    private final Button playbackButton;
    private final Button c1Button;
    private final Button c2Button;
    private final FiveDButton fiveDButton;

    /** Receives the controller's hardware state. */
    public interface HardwareStateCallback {
        void onUpdate(HardwareState state);
    }

    /**
     * Copies each reference from the builder, so parts are shared with it; the Part subclasses
     * have only final fields, so sharing them cannot change this state.
     */
    private HardwareState(Builder builder) {
        leftStick = builder.leftStick;
        rightStick = builder.rightStick;
        leftWheel = builder.leftWheel;
        rightWheel = builder.rightWheel;
        transformationSwitch = builder.transformationSwitch;
        flightModeSwitch = builder.flightModeSwitch;
        goHomeButton = builder.goHomeButton;
        recordButton = builder.recordButton;
        shutterButton = builder.shutterButton;
        playbackButton = builder.playbackButton;
        c1Button = builder.c1Button;
        c2Button = builder.c2Button;
        fiveDButton = builder.fiveDButton;
    }

    public Stick getLeftStick() {
        return leftStick;
    }

    public int getLeftWheel() {
        return leftWheel;
    }

    public FlightModeSwitch getFlightModeSwitch() {
        return flightModeSwitch;
    }

    public Stick getRightStick() {
        return rightStick;
    }

    public RightWheel getRightWheel() {
        return rightWheel;
    }

    public TransformationSwitch getTransformationSwitch() {
        return transformationSwitch;
    }

    public Button getGoHomeButton() {
        return goHomeButton;
    }

    public Button getRecordButton() {
        return recordButton;
    }

    public Button getShutterButton() {
        return shutterButton;
    }

    public Button getPlaybackButton() {
        return playbackButton;
    }

    public Button getC1Button() {
        return c1Button;
    }

    public Button getC2Button() {
        return c2Button;
    }

    public FiveDButton getFiveDButton() {
        return fiveDButton;
    }

    /** A part the controller may have. */
    public static class Part {
        private final boolean present;

        /**
         * Package-private, so only classes in this package can extend Part; the flag is fixed at
         * construction.
         */
        Part(boolean present) {
            this.present = present;
        }

        public boolean isPresent() {
            return present;
        }
    }

    public static class Button extends Part {
        private final boolean clicked;

        /**
         * Takes present before clicked; FiveDButton's constructor takes them in the opposite
         * order.
         */
        public Button(boolean present, boolean clicked) {
            super(present);
            this.clicked = clicked;
        }

        public boolean isClicked() {
            return clicked;
        }
    }

    /** The right wheel: whether it turned, whether it is pressed, and by how much it turned (signed). */
    public static class RightWheel extends Part {
        private final boolean turned;
        private final boolean clicked;
        /**
         * Signed amount of turn; 0 together with turned false is the builder's placeholder value.
         */
        private final int value;

        /**
         * This four-argument form lets a caller mark the wheel absent, whereas the three-argument
         * form below always sets present to true.
         */
        public RightWheel(boolean present, boolean turned, boolean clicked, int value) {
            super(present);
            this.turned = turned;
            this.clicked = clicked;
            this.value = value;
        }

        public boolean isTurned() {
            return turned;
        }

        public boolean isClicked() {
            return clicked;
        }

        public int getValue() {
            return value;
        }

        /** A wheel that pushed its state. */
        public RightWheel(boolean turned, boolean clicked, int value) {
            this(true, turned, clicked, value);
        }
    }

    /** The switch that raises and lowers the landing gear. */
    public static class TransformationSwitch extends Part {
        private final State state;

        public enum State {
            RETRACT, DEPLOY;

            public static State find(int value) {
                // Only 1 means DEPLOY; 0, 2, negatives and every other number give RETRACT, so an
                // unrecognised raw value reads as retracted.
                return value == 1 ? DEPLOY : RETRACT;
            }
        }

        public TransformationSwitch(boolean present, State state) {
            super(present);
            this.state = state;
        }

        /** A switch that pushed its state. */
        public TransformationSwitch(State state) {
            this(true, state);
        }

        public State getState() {
            return state;
        }
    }

    /** The position of the flight mode switch. */
    public enum FlightModeSwitch {
        POSITION_ONE, POSITION_TWO, POSITION_THREE;

        /**
         * The position of the raw switch value 0, 1 or 2 (null for another value). Tomato and both
         * Kumquats number their positions differently (0 is the middle one, 2 the first).
         */
        public static FlightModeSwitch find(ProductType type, int value) {
            // Out-of-range values give null rather than a position, so the caller must handle
            // null.
            if (value < 0 || value > 2) {
                return null;
            }
            // Worked mapping with shifted true: raw 0 becomes (0+1)%3 = 1, POSITION_TWO; raw 1
            // becomes 2, POSITION_THREE; raw 2 becomes 3%3 = 0, POSITION_ONE. Every other product
            // type uses the raw value directly as the index.
            boolean shifted = type == ProductType.Tomato || type == ProductType.KumquatS || type == ProductType.KumquatX;
            return values()[shifted ? (value + 1) % 3 : value];
        }
    }

    /**
     * MIDDLE is the value the builder's placeholder button uses on both axes.
     */
    public enum FiveDButtonDirection {
        MIDDLE, POSITIVE, NEGATIVE
    }

    /** The five-direction button: pressed or not, and which way it is pushed on each axis. */
    public static class FiveDButton extends Part {
        private final boolean clicked;
        private final FiveDButtonDirection verticalDirection;
        private final FiveDButtonDirection horizontalDirection;

        /**
         * Clicked comes before present here, unlike in Button's constructor; both are booleans, so
         * swapped arguments compile unnoticed.
         */
        public FiveDButton(boolean clicked, boolean present, FiveDButtonDirection verticalDirection,
                           FiveDButtonDirection horizontalDirection) {
            super(present);
            this.clicked = clicked;
            this.verticalDirection = verticalDirection;
            this.horizontalDirection = horizontalDirection;
        }

        public boolean isClicked() {
            return clicked;
        }

        public FiveDButtonDirection getVerticalDirection() {
            return verticalDirection;
        }

        public FiveDButtonDirection getHorizontalDirection() {
            return horizontalDirection;
        }
    }

    public static final class Builder {
        private Stick leftStick;
        private Stick rightStick;
        private int leftWheel;
        /**
         * Placeholders for parts a controller may lack: each is built with present false and
         * everything else idle, so these getters never return null unless a setter is given null.
         */
        private RightWheel rightWheel = new RightWheel(false, false, false, 0);
        private TransformationSwitch transformationSwitch = new TransformationSwitch(false, TransformationSwitch.State.RETRACT);
        /**
         * No placeholder: it stays null unless set, and it is also null when the value passed in
         * came from FlightModeSwitch.find with an out-of-range number.
         */
        private FlightModeSwitch flightModeSwitch;
        private Button goHomeButton = new Button(false, false);
        private Button recordButton = new Button(false, false);
        private Button shutterButton = new Button(false, false);
        private Button playbackButton = new Button(false, false);
        private Button c1Button = new Button(false, false);
        private Button c2Button = new Button(false, false);
        private FiveDButton fiveDButton = new FiveDButton(false, false, FiveDButtonDirection.MIDDLE, FiveDButtonDirection.MIDDLE);

        public Builder leftStick(Stick leftStick) {
            this.leftStick = leftStick;
            return this;
        }

        public Builder rightStick(Stick rightStick) {
            this.rightStick = rightStick;
            return this;
        }

        public Builder leftWheel(int leftWheel) {
            this.leftWheel = leftWheel;
            return this;
        }

        /**
         * Passing null replaces the not-present placeholder, after which getRightWheel returns
         * null; the same holds for every part setter below.
         */
        public Builder rightWheel(RightWheel rightWheel) {
            this.rightWheel = rightWheel;
            return this;
        }

        public Builder transformationSwitch(TransformationSwitch transformationSwitch) {
            this.transformationSwitch = transformationSwitch;
            return this;
        }

        public Builder flightModeSwitch(FlightModeSwitch flightModeSwitch) {
            this.flightModeSwitch = flightModeSwitch;
            return this;
        }

        public Builder goHomeButton(Button button) {
            goHomeButton = button;
            return this;
        }

        public Builder recordButton(Button button) {
            recordButton = button;
            return this;
        }

        public Builder shutterButton(Button button) {
            shutterButton = button;
            return this;
        }

        public Builder playbackButton(Button button) {
            playbackButton = button;
            return this;
        }

        public Builder c1Button(Button button) {
            c1Button = button;
            return this;
        }

        public Builder c2Button(Button button) {
            c2Button = button;
            return this;
        }

        public Builder fiveDButton(FiveDButton button) {
            fiveDButton = button;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new state from the builder's current
         * references.
         */
        public HardwareState build() {
            return new HardwareState(this);
        }
    }
}
