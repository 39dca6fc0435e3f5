/*
 * Registered at AirLink 0 for every platform. Its setter sends the country code through the
 * WifiSetCountryCode command, with the enabled flag set. It answers the cache's callback once the
 * command completes or fails.
 */
package dji.sdksharedlib.hardware.abstractions.airlink;

import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.WifiSetCountryCode;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;

/** The air link of a connected product (AirLink, index 0): the country code its radio works under. */
public class AirLinkAbstraction extends HardwareAbstraction {

    /** Sends the code to the link; the device's acknowledgement is the result. */
    @SetterCommand("CountryCode")
    public void setCountryCode(String countryCode, final Callback callback) {
        final WifiSetCountryCode command = WifiSetCountryCode.getInstance().setCodePrefix(countryCode).setEnabled(true);
        command.start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // Transport success alone is not enough; the command's own isSuccess decides, and
                // a refusal fails without a code.
                if (command.isSuccess()) {
                    CallbackUtils.onSuccess(callback, null);
                } else {
                    CallbackUtils.onFailure(callback);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                // A transport failure passes its Ccode on to the callback.
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }
}
