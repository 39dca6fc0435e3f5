/*
 * Handles the result of one country-code write. On success it records the written code as the
 * logic's appliedCountryCode and reports it to the caller. A COMMON_TIMEOUT schedules a retry
 * after RETRY_DELAY_MS, and any other error fails the callback.
 */
package dji.internal.logics.countrycode;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.listener.DJISetCallback;

class CountryCodeSetCallback implements DJISetCallback {

    final CountryCodeAirLinkLogic outer;
    final String countryCode;
    final HardwareAbstraction.ParamCallback callback;

    CountryCodeSetCallback(CountryCodeAirLinkLogic outer, String countryCode, HardwareAbstraction.ParamCallback callback) {
        this.outer = outer;
        this.countryCode = countryCode;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        outer.appliedCountryCode = countryCode;

        CallbackUtils.onSuccess(callback, countryCode);
    }

    @Override
    public void onFails(DJIError error) {
        if (error == DJIError.COMMON_TIMEOUT) {
            // The retry re-runs all of setCountryCode's checks instead of resending this string,
            // so it uses the latest target and fails if conditions changed.
            outer.scheduleCallback(RetryCallbackRunnable.create(this, callback), CountryCodeAirLinkLogic.RETRY_DELAY_MS);
        } else {
            CallbackUtils.onFailure(callback);
        }
    }
}
