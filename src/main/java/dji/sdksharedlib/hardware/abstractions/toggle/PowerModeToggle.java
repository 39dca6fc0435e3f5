/*
 * Drives the shared ToggleModel flag the opposite way to the toggle state: enabling sends false
 * and disabling sends true.
 */
package dji.sdksharedlib.hardware.abstractions.toggle;

import dji.midware.callback.Callback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.ToggleModel;
import dji.sdksharedlib.hardware.base.Toggle;

public class PowerModeToggle extends Toggle {
    @Override
    protected void enable() {
        // Only enable reports its outcome, through the callback inherited from Toggle.
        ToggleModel.getInstance().setFlag(false).start(callback);
    }

    @Override
    protected void disable() {
        // The disable result goes to an empty callback, so the caller never learns whether it
        // succeeded or failed.
        ToggleModel.getInstance().setFlag(true).start(
            new Callback() {
                @Override
                public void onSuccess(Object arg) {

                }

                @Override
                public void onFailure(Ccode ccode) {

                }
            }
        );
    }
}
