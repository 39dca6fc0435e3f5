/*
 * Wraps one raw status word and prints it in hex; no bits are decoded here.
 */
package dji.common.battery;

/** One battery warning record, as the battery reports it in a status word. */
public class WarningRecord {

    private final long status;

    public WarningRecord(long status) {
        this.status = status;
    }

    /** The status word as the battery reported it. */
    public long getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // For example, status 255 prints as "WarningRecord ff": lower case, no prefix.
        return "WarningRecord " + Long.toHexString(status);
    }
}
