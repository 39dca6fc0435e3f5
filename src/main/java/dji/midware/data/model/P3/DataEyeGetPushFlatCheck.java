/*
 * Decodes the vision ground-check push from one shared instance, mapping byte 0 to FlatStatus by
 * ordinal.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's ground check before landing. Byte 0: the state (FlatStatus).
 */
public class DataEyeGetPushFlatCheck extends DataBase {
    private static final DataEyeGetPushFlatCheck instance = new DataEyeGetPushFlatCheck();

    public static DataEyeGetPushFlatCheck getInstance() {
        return instance;
    }

    public enum FlatStatus {
        NONE, ANALYZING, ANALYSIS_FAILED, FLAT, NOT_FLAT, OTHER;

        public int value() {
            return ordinal();
        }
    }

    public FlatStatus getFlatStatus() {
        int value = get(0, 1, Integer.class);
        // The ordinals are the raw values: 3 is FLAT, 4 is NOT_FLAT, and 6 or more gives OTHER.
        return value < FlatStatus.values().length ? FlatStatus.values()[value] : FlatStatus.OTHER;
    }

    @Override
    protected void doPack() {
    }
}
