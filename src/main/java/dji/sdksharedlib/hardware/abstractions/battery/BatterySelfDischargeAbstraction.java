/*
 * Reads and writes the battery self-discharge setting, in days, with one command per call. Writes
 * use a SetSelfDischarge command and reads use a DataCenterGetSelfDischarge request. Both report
 * their outcome only through the optional callback, and a Ccode failure is turned into a battery
 * error. On the read side, any reply outside 1 to 10 is replaced by 7, so callers see the same
 * range that the writer accepts.
 */
package dji.sdksharedlib.hardware.abstractions.battery;

import dji.common.error.DJIBatteryError;
import dji.midware.callback.DataCallback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataCenterGetSelfDischarge;
import dji.midware.data.model.P3.SetSelfDischarge;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;

public class BatterySelfDischargeAbstraction extends BatteryAbstraction {

    /**
     * value must not be null, because the range check unboxes it. The callback may be null; the
     * command is still sent and its outcome is dropped. Success carries no value.
     */
    @Override
    @SetterCommand(value = "SelfDischargeInDays")
    public void setSelfDischargeInDays(final Integer value, final Callback callback) {
        // Values from 1 to 10 inclusive are sent. A value outside that range is rejected with
        // INVALID_PARAM before any command goes out.
        if (value >= 1 && value <= 10) {
            SetSelfDischarge setter = new SetSelfDischarge();
            setter.setMode(0);

            setter.setValue(value).start(new DataCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (null != callback) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onFailure(Ccode ccode) {
                    if (null != callback) {
                        callback.onFailure (DJIBatteryError.getDJIError(ccode));
                    }
                }
            });
        } else if (null != callback) {
            callback.onFailure (DJIBatteryError.getDJIError(Ccode.INVALID_PARAM));
        }
    }

    @Override
    @GetterCommand(value = "SelfDischargeInDays")
    public void getSelfDischargeInDays(final Callback callback) {
        // A new request is made on each call, so the getDay read in onSuccess comes from this
        // request object.
        final DataCenterGetSelfDischarge request = new DataCenterGetSelfDischarge();
        request.setEncrypt(0);

        request.start(new DataCallback() {
            @Override
            public void onSuccess(Object o) {
                // For example, a reply of 0 or 11 reaches the caller as 7, while a reply of 4
                // passes through as 4.
                int day = request.getDay();
                if (day < 1 || day > 10) {
                    //default value
                    day = 7;
                }
                if (null != callback) {
                    callback.onSuccess(day);
                }
            }

            @Override
            public void onFailure(Ccode ccode) {
                if (null != callback) {
                    callback.onFailure (DJIBatteryError.getDJIError(ccode));
                }
            }
        });
    }
}
