/*
 * Decodes the controller battery push. getBatteryVolume takes the four-byte field at offset 0 and
 * getBattery the single byte at offset 4, so the two fields together span five bytes.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdRc;

/** The controller's battery, pushed by the controller. Push: [charge left mAh (4), percent]. */
public class DataRcGetPushBatteryInfo extends DataRcCommand {
    private static final DataRcGetPushBatteryInfo instance = new DataRcGetPushBatteryInfo();

    public DataRcGetPushBatteryInfo() {
        super(CmdIdRc.CmdIdType.GetPushBatteryInfo);
    }

    public static DataRcGetPushBatteryInfo getInstance() {
        return instance;
    }

    public int getBatteryVolume() {
        return get(0, 4, Integer.class);
    }

    public int getBattery() {
        return get(4, 1, Integer.class);
    }
}
