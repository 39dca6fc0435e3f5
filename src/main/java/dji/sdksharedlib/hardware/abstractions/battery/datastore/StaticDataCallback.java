/*
 * StaticDataStore forwards success with the request it sent, and failure with the midware's Ccode.
 */
package dji.sdksharedlib.hardware.abstractions.battery.datastore;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataSmartBatteryGetStaticData;

/** The result of a StaticDataStore fetch. */
public interface StaticDataCallback {
    void onSuccess(DataSmartBatteryGetStaticData data);

    void onFailure(Ccode ccode);
}
