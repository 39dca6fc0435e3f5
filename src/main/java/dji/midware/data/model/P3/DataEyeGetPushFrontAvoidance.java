/*
 * Decodes the vision front-sector push from one shared instance. getObserveValues sizes its array
 * from the count in byte 0 and reads one two-byte distance per sector.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's front sectors push. Byte 0: the number of sectors; then per sector its obstacle distance in centimeters (2 bytes).
 */
public class DataEyeGetPushFrontAvoidance extends DataBase {
    private static final DataEyeGetPushFrontAvoidance instance = new DataEyeGetPushFrontAvoidance();

    public static DataEyeGetPushFrontAvoidance getInstance() {
        return instance;
    }

    public int getObserveCount() {
        return get(0, 1, Integer.class);
    }

    public int[] getObserveValues() {
        int[] values = new int[getObserveCount()];
        for (int i = 0; i < values.length; i++) {
            // Sector i starts at byte 1 + 2i, so with a count of 3 the distances come from bytes
            // 1, 3 and 5.
            values[i] = get(1 + 2 * i, 2, Integer.class);
        }
        return values;
    }

    @Override
    protected void doPack() {
    }
}
