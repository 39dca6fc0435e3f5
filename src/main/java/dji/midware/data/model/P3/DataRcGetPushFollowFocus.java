/*
 * Decodes the focus controller push into three one-byte fields. The working status at byte 0 is
 * returned as a raw int; the control type (byte 1) and direction (byte 2) each go through their
 * enum's find. DataRcGetPushFollowFocus2 reuses both enums for the same layout.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** The focus controller on the remote controller, pushed by it. Push: [working (1), control type, direction]. */
public class DataRcGetPushFollowFocus extends DataRcCommand {
    private static final DataRcGetPushFollowFocus instance = new DataRcGetPushFollowFocus();

    /** What the focus controller controls. */
    public enum CtrlType {
        /**
         * OTHER carries value 10 and is also find's fallback, so a wire 10 and an unlisted value
         * such as 5 both decode to OTHER.
         */
        APERTURE(0), FOCAL_DISTANCE(1), FOCAL_LENGTH(2), OTHER(10);

        private final int value;

        CtrlType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * A package-private linear scan over values() that never returns null, so callers need no
         * null check.
         */
        static CtrlType find(int value) {
            for (CtrlType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    /** Which way the focus controller is turned. */
    public enum CtrlDirection {
        CLOCKWISE(0), ANTICLOCKWISE(1), OTHER(10);

        private final int value;

        CtrlDirection(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Same rule as CtrlType.find: 0 and 1 map to the two directions, anything else to OTHER.
         */
        static CtrlDirection find(int value) {
            for (CtrlDirection direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            return OTHER;
        }
    }

    public DataRcGetPushFollowFocus() {
        super(CmdIdRc.CmdIdType.GetPushFollowFocus);
    }

    public static DataRcGetPushFollowFocus getInstance() {
        return instance;
    }

    public int getCurCtrlStatus() {
        return get(0, 1, Integer.class);
    }

    public CtrlType getCtrlType() {
        return CtrlType.find(get(1, 1, Integer.class));
    }

    public CtrlDirection getCtrlDirection() {
        return CtrlDirection.find(get(2, 1, Integer.class));
    }
}
