/*
 * Decodes the vision stabilization push from one shared instance: two flags sit in byte 0, and
 * byte 1 holds a pause reason mapped by PauseReason ordinal.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's stabilization push. Byte 0, bit 0: on; bit 1: paused. Byte 1: why it paused.
 */
public class DataEyeGetPushStabilizationState extends DataBase {
    private static final DataEyeGetPushStabilizationState instance = new DataEyeGetPushStabilizationState();

    public static DataEyeGetPushStabilizationState getInstance() {
        return instance;
    }

    public enum PauseReason {
        NONE, VISION_SENSOR_ERROR, ATTITUDE_MODE, LOW_LIGHT, OTHER;

        public int value() {
            return ordinal();
        }
    }

    public boolean getStateIsTurnOn() {
        return (get(0, 1, Integer.class) & 1) == 1;
    }

    public boolean getStateIsPaused() {
        // A byte 0 of 3 (binary 11) means on and paused, while 1 means on and not paused.
        return (get(0, 1, Integer.class) >> 1 & 1) == 1;
    }

    public PauseReason getPauseReason() {
        int value = get(1, 1, Integer.class);
        // A value of 3 is LOW_LIGHT, and 5 or more gives OTHER.
        return value < PauseReason.values().length ? PauseReason.values()[value] : PauseReason.OTHER;
    }

    @Override
    protected void doPack() {
    }
}
