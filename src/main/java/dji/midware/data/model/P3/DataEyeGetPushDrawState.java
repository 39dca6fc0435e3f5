/*
 * Decodes the vision Draw push from one shared instance. Byte 0 maps through DrawState's ordinals,
 * and byte 1 through DataSingleVisualParam.DrawMode.find.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The vision system's Draw push. Byte 0: the state (DrawState); byte 1: the Draw mode (DataSingleVisualParam.DrawMode).
 */
public class DataEyeGetPushDrawState extends DataBase {
    private static final DataEyeGetPushDrawState instance = new DataEyeGetPushDrawState();

    public static DataEyeGetPushDrawState getInstance() {
        return instance;
    }

    public enum DrawState {
        START_AUTO, START_MANUAL, EXECUTING, EXIT_FAILED, EXIT, OTHER;

        public int value() {
            return ordinal();
        }
    }

    public DrawState getState() {
        int value = get(0, 1, Integer.class);
        // Values past the last ordinal give OTHER: 3 is EXIT_FAILED and 9 is OTHER, and 5 also
        // gives OTHER because it is OTHER's own ordinal.
        return value < DrawState.values().length ? DrawState.values()[value] : DrawState.OTHER;
    }

    public DataSingleVisualParam.DrawMode getDrawMode() {
        return DataSingleVisualParam.DrawMode.find(get(1, 1, Integer.class));
    }

    @Override
    protected void doPack() {
    }
}
