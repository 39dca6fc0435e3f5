/*
 * Sends one battery static-data request per fetch and reports the outcome to a StaticDataCallback;
 * the battery index is fixed at construction.
 */
package dji.sdksharedlib.hardware.abstractions.battery.datastore;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataSmartBatteryGetStaticData;
import dji.midware.interfaces.Callback;

/** Reads the design capacity, cycles and life of one battery (index 0 is battery 1). */
public class StaticDataStore {

    private final int index;

    public StaticDataStore(int index) {
        this.index = index;
    }

    public void fetch(final StaticDataCallback callback) {
        final DataSmartBatteryGetStaticData request = new DataSmartBatteryGetStaticData();
        // The device numbers batteries from 1, so store index 0 asks for battery 1.
        request.setIndex(index + 1);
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
