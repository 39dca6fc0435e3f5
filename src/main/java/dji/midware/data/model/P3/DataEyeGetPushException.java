/*
 * Decodes the vision mode push from one shared instance. Six mode flags are bits 0-5 of byte 0,
 * read through bit. Byte 1 maps to AdvanceGoHomeState by ordinal, and bytes 2-5 are read as a Long
 * for the version.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's mode push. Byte 0, bits 0-5: tracking, precise landing, Draw, advanced go-home, TapFly, moving-object detection on. Byte 1: the advanced go-home state. Bytes 2-5: the vision firmware version.
 */
public class DataEyeGetPushException extends DataBase {
    private static final DataEyeGetPushException instance = new DataEyeGetPushException();

    public static DataEyeGetPushException getInstance() {
        return instance;
    }

    public enum AdvanceGoHomeState {
        NONE, TURNING_ON_LIGHTS, DETECTING, FIRST_TRAVEL, SECOND_TRAVEL, FINAL_LANDING, OTHER;

        public int value() {
            return ordinal();
        }
    }

    private boolean bit(int bit) {
        // Shifts byte 0 right by the bit number and keeps the low bit, so a byte of 0x11 (binary
        // 10001) means tracking and TapFly are on.
        return (get(0, 1, Integer.class) >> bit & 1) == 1;
    }

    public boolean isInTracking() {
        return bit(0);
    }

    public boolean isInPreciseLanding() {
        return bit(1);
    }

    public boolean isInDraw() {
        return bit(2);
    }

    public boolean isInAdvanceHoming() {
        return bit(3);
    }

    public boolean isInTapFly() {
        return bit(4);
    }

    public boolean isMovingObjectDetectEnable() {
        return bit(5);
    }

    public AdvanceGoHomeState getAdvanceGoHomeState() {
        int value = get(1, 1, Integer.class);
        // Values of 7 or more give OTHER, and 4 is SECOND_TRAVEL.
        return value < AdvanceGoHomeState.values().length ? AdvanceGoHomeState.values()[value] : AdvanceGoHomeState.OTHER;
    }

    public long getVisionVersion() {
        return get(2, 4, Long.class);
    }

    @Override
    protected void doPack() {
    }
}
