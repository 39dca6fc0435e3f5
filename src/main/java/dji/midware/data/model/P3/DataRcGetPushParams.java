/*
 * Decodes the controller input push. The four stick axes and the field getGyroValue reads are
 * two-byte values at offsets 0, 2, 4, 6 and 8, and byte 10 is the wheel offset. Byte 11 packs
 * seven flags, which the boolean getters test one bit each. Bytes 12 to 15 hold the mode switch,
 * playback and the two custom buttons as raw ints.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/**
 * The controller's sticks, wheels, switches and buttons, pushed by the controller ({@link #getInstance()}
 * holds the last push). Push: [aileron (2), elevator (2), throttle (2), rudder (2), left wheel (2) — each
 * centred on 1024 —, right wheel offset, flags: bit 0 wheel turned, 1 wheel pressed, 2 wheel turned up,
 * 3 foot stool (gear deployed), 4 go-home, 5 record, 6 shutter; flight mode switch, playback, C1, C2].
 */
public class DataRcGetPushParams extends DataRcCommand {
    private static final DataRcGetPushParams instance = new DataRcGetPushParams();

    public DataRcGetPushParams() {
        super(CmdIdRc.CmdIdType.GetPushParams);
    }

    public static DataRcGetPushParams getInstance() {
        return instance;
    }

    public int getAileron() {
        // Raw value centred on 1024, per the layout above: 1024 is the stick at rest, and 1100 is
        // 76 units off centre.
        return get(0, 2, Integer.class);
    }

    public int getElevator() {
        return get(2, 2, Integer.class);
    }

    public int getThrottle() {
        return get(4, 2, Integer.class);
    }

    public int getRudder() {
        return get(6, 2, Integer.class);
    }

    public int getGyroValue() {
        return get(8, 2, Integer.class);
    }

    public int getWheelOffset() {
        return get(10, 1, Integer.class);
    }

    /**
     * All seven flag getters read byte 11, bits 0 to 6; bit 7 is never read.
     */
    public boolean isWheelChanged() {
        return bit(11, 0);
    }

    public boolean isWheelBtnDown() {
        return bit(11, 1);
    }

    public boolean isWheelPositive() {
        return bit(11, 2);
    }

    public boolean getFootStool() {
        return bit(11, 3);
    }

    public boolean isGoHomeButtonPressed() {
        return bit(11, 4);
    }

    public boolean getRecordStatus() {
        return bit(11, 5);
    }

    public boolean getShutterStatus() {
        return bit(11, 6);
    }

    public int getMode() {
        return get(12, 1, Integer.class);
    }

    public int getPlayback() {
        return get(13, 1, Integer.class);
    }

    public int getCustom1() {
        return get(14, 1, Integer.class);
    }

    public int getCustom2() {
        return get(15, 1, Integer.class);
    }
}
