/*
 * An immutable pair of stick offsets. The constructor checks neither range nor sign, so any int is
 * kept as given.
 */
package dji.common;

/** The position of a control stick: horizontal and vertical offsets from the centre. */
public class Stick {
    private final int horizontalPosition;
    private final int verticalPosition;

    public Stick(int horizontalPosition, int verticalPosition) {
        this.horizontalPosition = horizontalPosition;
        this.verticalPosition = verticalPosition;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }
}
