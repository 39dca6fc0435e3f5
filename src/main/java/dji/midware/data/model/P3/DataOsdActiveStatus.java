/*
 * Inherits the activation-status request and parsing from DataAbstractGetPushActiveStatus and only
 * routes the request to the OSD device in the common command set; one shared instance serves all
 * callers.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdCommon;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.model.common.DataAbstractGetPushActiveStatus;
import dji.midware.interfaces.Callback;

/** The activation status of the selected device, read through the aircraft's OSD. */
public class DataOsdActiveStatus extends DataAbstractGetPushActiveStatus {
    private static final DataOsdActiveStatus instance = new DataOsdActiveStatus();

    public static DataOsdActiveStatus getInstance() {
        return instance;
    }

    @Override
    public void start(Callback callback) {
        start(DeviceType.OSD, CmdSet.COMMON, CmdIdCommon.CmdIdType.GetActiveStatus.value(), callback);
    }
}
