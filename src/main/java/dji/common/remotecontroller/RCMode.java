/*
 * Each mode carries an explicit wire value rather than its ordinal; find searches for an exact
 * match, so 3 and other unmatched numbers fall to UNKNOWN, as does 0xff itself.
 */
package dji.common.remotecontroller;

/** The controller's role on the master/slave link. */
public enum RCMode {
    NORMAL(0), MASTER(1), SLAVE(2), UNKNOWN(0xff);

    private final int value;

    RCMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static RCMode find(int value) {
        for (RCMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
