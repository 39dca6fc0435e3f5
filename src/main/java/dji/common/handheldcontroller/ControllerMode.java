/*
 * Each mode carries an explicit device value, which value() reads back.
 */
package dji.common.handheldcontroller;

/** How the handheld's stick drives the gimbal; ordinal equals the device value. */
public enum ControllerMode {
    SINGLE_CHANNEL(0), DUAL_CHANNEL(1);

    private final int value;

    ControllerMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
