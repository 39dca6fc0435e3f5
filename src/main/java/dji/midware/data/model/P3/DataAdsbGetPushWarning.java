/*
 * Reads the ADS-B receiver's warning push from one shared instance; each getter reads one byte of
 * the last push, and doPack builds nothing because the app sends no request here.
 */
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * The AirSense (ADS-B) receiver's push. Byte 0: the warning level (0 none … 4 highest); byte 1: the number
 * of airplanes it hears.
 */
public class DataAdsbGetPushWarning extends DataBase {
    private static final DataAdsbGetPushWarning instance = new DataAdsbGetPushWarning();

    public static DataAdsbGetPushWarning getInstance() {
        return instance;
    }

    public int getWarningLevel() {
        return get(0, 1, Integer.class);
    }

    public int getAirplaneCount() {
        return get(1, 1, Integer.class);
    }

    @Override
    protected void doPack() {
    }
}
