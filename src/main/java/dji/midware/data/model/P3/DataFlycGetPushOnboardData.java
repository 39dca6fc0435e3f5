/*
 * Shared holder for data pushed from the onboard device; it adds no parsing and sends nothing,
 * since doPack is empty.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * Data an onboard SDK device sent to the app through the flight controller; the payload is the data.
 */
public class DataFlycGetPushOnboardData extends DataBase {
    private static final DataFlycGetPushOnboardData instance = new DataFlycGetPushOnboardData();

    public static DataFlycGetPushOnboardData getInstance() {
        return instance;
    }

    @Override
    protected void doPack() {
    }
}
