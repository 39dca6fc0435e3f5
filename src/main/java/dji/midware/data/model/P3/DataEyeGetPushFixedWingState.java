/*
 * Decodes the vision fixed-wing push from one shared instance: byte 0 is read by FixedWingState
 * ordinal and byte 1 as a flag.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's fixed-wing mode push. Byte 0: the state (FixedWingState); byte 1: 1 while the gimbal is under fixed-wing control.
 */
public class DataEyeGetPushFixedWingState extends DataBase {
    private static final DataEyeGetPushFixedWingState instance = new DataEyeGetPushFixedWingState();

    public static DataEyeGetPushFixedWingState getInstance() {
        return instance;
    }

    public enum FixedWingState {
        EXITED, ENTERING, ACTIVE, EXITING, FAILED, OTHER
    }

    public FixedWingState getFixedWingState() {
        int value = get(0, 1, Integer.class);
        // An ordinal lookup with OTHER past the end: 2 is ACTIVE, and 6 or more gives OTHER.
        return value < FixedWingState.values().length ? FixedWingState.values()[value] : FixedWingState.OTHER;
    }

    public boolean isFixWingGimbalCtrled() {
        // Only a byte of exactly 1 counts as gimbal control.
        return get(1, 1, Integer.class) == 1;
    }

    @Override
    protected void doPack() {
    }
}
