/*
 * Holds the battery's self-check push in one shared instance; it has no getters of its own, and
 * doPack builds no payload.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The battery's push of its self-check status.
 */
public class DataBatteryGetPushCheckStatus extends DataBase {
    private static final DataBatteryGetPushCheckStatus instance = new DataBatteryGetPushCheckStatus();

    public static DataBatteryGetPushCheckStatus getInstance() {
        return instance;
    }

    @Override
    protected void doPack() {
    }
}
