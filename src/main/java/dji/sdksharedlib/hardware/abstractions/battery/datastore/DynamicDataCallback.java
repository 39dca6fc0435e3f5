/*
 * DynamicDataStore forwards success with the request it sent, and failure with the midware's
 * Ccode.
 */
package dji.sdksharedlib.hardware.abstractions.battery.datastore;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;

/** The result of a DynamicDataStore fetch. */
public interface DynamicDataCallback {
    void onSuccess(DataSmartBatteryGetPushDynamicData data);

    void onFailure(Ccode ccode);
}
