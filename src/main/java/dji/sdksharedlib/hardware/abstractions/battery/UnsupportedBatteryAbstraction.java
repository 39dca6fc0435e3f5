/*
 * Battery abstraction that keeps all behaviour inherited from DefaultBatteryAbstraction except the
 * self-discharge setter, which fails at once with COMMON_UNSUPPORTED through CallbackUtils.
 * initialize only forwards to the parent.
 */
package dji.sdksharedlib.hardware.abstractions.battery;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Listener;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.store.DataStore;

public class UnsupportedBatteryAbstraction extends DefaultBatteryAbstraction {
    @Override
    public void initialize(String component, int newIndex, DataStore store, Listener listener) {
        super.initialize(component, newIndex, store, listener);
    }

    /**
     * No command is sent and value is never read, so even a null value ends in the same failure.
     */
    @Override
    @SetterCommand(value = "SelfDischargeInDays")
    public void setSelfDischargeInDays(final Integer value, final Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }
}
