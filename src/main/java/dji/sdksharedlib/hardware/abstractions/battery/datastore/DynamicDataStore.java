/*
 * Sends one battery dynamic-data request per fetch and reports the outcome to a
 * DynamicDataCallback; the battery index is fixed at construction.
 */
package dji.sdksharedlib.hardware.abstractions.battery.datastore;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.midware.interfaces.Callback;

/** Reads the voltage, current, capacity, temperature and status of one battery (index 0 is battery 1). */
public class DynamicDataStore {

    private final int index;

    public DynamicDataStore(int index) {
        this.index = index;
    }

    public void fetch(final DynamicDataCallback callback) {
        final DataSmartBatteryGetPushDynamicData request = new DataSmartBatteryGetPushDynamicData();
        // The device numbers batteries from 1, so index 0 asks for battery 1; the push flag is
        // switched off for this request.
        request.setIndex(index + 1).setRequestPush(false);
        request.start(new Callback() {
            @Override
            public void onSuccess(Object model) {
                // The caller gets the request object, not model, and reads the answer from it.
                callback.onSuccess(request);
            }

            @Override
            public void onFailure(Ccode ccode) {
                callback.onFailure(ccode);
            }
        });
    }
}
