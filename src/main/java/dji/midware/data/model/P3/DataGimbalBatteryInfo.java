/*
 * Reads the remaining-charge byte of the handheld gimbal's battery push from the shared instance,
 * which keeps the latest push for every reader.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The Ronin's battery push. Push: [charge remaining %].
 */
public class DataGimbalBatteryInfo extends DataBase {
    private static final DataGimbalBatteryInfo instance = new DataGimbalBatteryInfo();

    public static DataGimbalBatteryInfo getInstance() {
        return instance;
    }

    public int getBatteryChargeRemaining() {
        return get(0, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
