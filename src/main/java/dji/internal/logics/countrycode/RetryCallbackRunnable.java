/*
 * Timer task for a retry: it re-runs the logic's setCountryCode with the original caller's
 * callback, so that caller gets the final result.
 */
package dji.internal.logics.countrycode;

import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

final class RetryCallbackRunnable implements Runnable {

    private final CountryCodeSetCallback owner;
    private final HardwareAbstraction.ParamCallback callback;

    private RetryCallbackRunnable(CountryCodeSetCallback owner, HardwareAbstraction.ParamCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Going through the public overload re-applies the enabled, motors and change checks
        // before writing again.
        this.owner.outer.setCountryCode(this.callback);
    }

    public static Runnable create(CountryCodeSetCallback owner, HardwareAbstraction.ParamCallback callback) {
        return new RetryCallbackRunnable(owner, callback);
    }
}
