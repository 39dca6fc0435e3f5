/*
 * Drives the shared StatusModel flag directly: enabling sends true and disabling sends false.
 */
package dji.sdksharedlib.hardware.abstractions.toggle;

import dji.midware.callback.Callback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.StatusModel;
import dji.sdksharedlib.hardware.base.Toggle;

public class StatusToggle extends Toggle {
    @Override
    protected void enable() {
        // Only enable reports its outcome, through the callback inherited from Toggle.
        StatusModel.getInstance().setFlag(true).start(callback);
    }

    @Override
    protected void disable() {
        // The disable result goes to an empty callback, so the caller never learns whether it
        // succeeded or failed.
        StatusModel.getInstance().setFlag(false).start(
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
