/*
 * Decodes the vision tracking push from one shared instance. Byte 0 goes through TrackMode.find
 * and byte 1 through DataSingleVisualParam.TrackingMode.find. The two speeds come raw from bytes 2
 * and 3.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system'\''s tracking push. Byte 0: the target rectangle'\''s mode (TrackMode); byte 1: the tracking mode (DataSingleVisualParam.TrackingMode); byte 2: the current maximum tracking speed (m/s); byte 3: the speed threshold (m/s).
 */
public class DataEyeGetPushTrackStatus extends DataBase {
    private static final DataEyeGetPushTrackStatus instance = new DataEyeGetPushTrackStatus();

    public static DataEyeGetPushTrackStatus getInstance() {
        return instance;
    }

    public enum TrackMode {
        LOST, NORMAL, TRACKING, WEAK, CONFIRM, OTHER;

        public static TrackMode find(int value) {
            // An ordinal lookup: 2 is TRACKING, and 6 or more gives OTHER; as a static method on
            // the enum, it can be called with any int.
            return value < values().length ? values()[value] : OTHER;
        }
    }

    public TrackMode getRectMode() {
        return TrackMode.find(get(0, 1, Integer.class));
    }

    public DataSingleVisualParam.TrackingMode getTrackingMode() {
        return DataSingleVisualParam.TrackingMode.find(get(1, 1, Integer.class));
    }

    public int getCurrentTrackingMaximumSpeed() {
        return get(2, 1, Integer.class);
    }

    public int getTrackingSpeedThreshold() {
        return get(3, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
