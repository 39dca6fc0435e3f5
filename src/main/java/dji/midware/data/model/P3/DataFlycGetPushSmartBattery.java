/*
 * Reads the two charge bytes of the battery push from the shared instance, which holds the latest
 * push.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The flight controller's push of the smart battery's charge. Push: [charge % (1), charge by voltage % (1)].
 * {@link #isGetted()} tells whether one has arrived.
 */
public class DataFlycGetPushSmartBattery extends DataBase {
    private static final DataFlycGetPushSmartBattery instance = new DataFlycGetPushSmartBattery();

    public static DataFlycGetPushSmartBattery getInstance() {
        return instance;
    }

    public boolean isGetted() {
        // Until a push has stored data there is nothing for the getters to read, so check this
        // first.
        return _recData != null;
    }

    public int getBattery() {
        return get(0, 1, Integer.class);
    }

    public int getVoltagePercent() {
        return get(1, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
