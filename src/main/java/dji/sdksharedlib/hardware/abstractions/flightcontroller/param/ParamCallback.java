/*
 * Receives one flight-controller parameter read: its ParamInfo on success, or the raw Ccode on
 * failure.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller.param;

import dji.midware.data.config.P3.Ccode;
import dji.midware.data.params.P3.ParamInfo;

/** The result of reading one flight-controller parameter by name. */
public interface ParamCallback {
    void onSuccess(ParamInfo paramInfo);

    void onFailure(Ccode ccode);
}
