/*
 * Sends binding requests for one aircraft serial number to the real-name server and turns the raw
 * network results into typed completion callbacks. Each public call goes through a private request
 * method. Its NetworkCallbacks result is passed to a HardwareAbstraction callback via
 * CallbackUtils, and from there to the caller through MainThreadRunner. Every failure reaches the
 * caller as COMMON_UNKNOWN, so the server's reason is not passed on.
 */
package dji.sdk.realname.aircraftbinding;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import dji.common.error.DJIError;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.internal.logics.realname.BindingStateResponse;
import dji.internal.logics.realname.DeleteBindResponse;
import dji.internal.network.NetworkCallbacks;
import dji.internal.network.RealNameServer;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

public class BindingRequestClient {
    private static double EPSILON = Math.pow(10., -6);

    /**
     * A null callback is accepted. Success is reported as a null error, and a server result that
     * is not a DeleteBindResponse counts as failure.
     */
    public synchronized void unbind(String serialNumber, @Nullable final CommonCallbacks.CompletionCallback callback) {
        requestUnbind(serialNumber, new HardwareAbstraction.Callback() {
            @Override
            public void onSuccess(Object o) {
                MainThreadRunner.invoke(callback, null);
            }

            @Override
            public void onFailure(DJIError djiError) {
                MainThreadRunner.invoke(callback, DJIError.COMMON_UNKNOWN);
            }
        });
    }

    /**
     * The synchronized lock covers only issuing the request; responses arrive later through the
     * callback. A missing context, an empty serial number and a network failure all arrive as
     * COMMON_UNKNOWN.
     */
    public synchronized void bind(String serialNumber, LocationCoordinate2D location, @NonNull final CommonCallbacks.CompletionCallbackWith<BindingStateResponse> callback) {
        requestBind(serialNumber, location, new HardwareAbstraction.Callback() {
            @Override
            public void onSuccess(Object o) {
                // Only a BindingStateResponse is passed on to the caller.
                if (o == null || !(o instanceof BindingStateResponse)) {
                    return;
                }
                MainThreadRunner.invoke(callback, (BindingStateResponse) o);
            }

            @Override
            public void onFailure(DJIError djiError) {
                MainThreadRunner.invoke(callback, DJIError.COMMON_UNKNOWN);
            }
        });
    }

    // region Internal

    private void requestUnbind(String serialNumber, final HardwareAbstraction.Callback callback) {
        RealNameServer.getInstance().deleteBinding(serialNumber, new NetworkCallbacks.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The delete result is type-checked here, so unbind sees success only when it
                // carries a DeleteBindResponse.
                if (o == null || !(o instanceof DeleteBindResponse)) {
                    CallbackUtils.onFailure(callback);
                    return;
                }
                CallbackUtils.onSuccess(callback, o);

            }

            @Override
            public void onFailure() {
                CallbackUtils.onFailure(callback);
            }
        });
    }

    private void requestBind(String serialNumber, LocationCoordinate2D location, final HardwareAbstraction.Callback callback) {
        Context context = DJISDKManager.getInstance().getContext();
        // Without an application context the country code cannot be read, and an empty serial
        // number cannot be queried, so both fail before any network call.
        if (context == null || TextUtils.isEmpty(serialNumber)) {
            CallbackUtils.onFailure(callback);
            return;
        }

        if (location == null) {
            // Double.MIN_VALUE is the smallest positive double, not a negative value, so a missing
            // location is sent as coordinates just above zero.
            location = new LocationCoordinate2D(Double.MIN_VALUE, Double.MIN_VALUE);
        }
        double lng = location.getLongitude();
        double lat = location.getLatitude();
        // Mobile country code from the device configuration. Android reports 0 when it is
        // undefined, and that value is sent as is.
        int mcc = context.getResources().getConfiguration().mcc;

        RealNameServer.getInstance().queryBindingState(serialNumber, mcc, lat, lng, new NetworkCallbacks.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result is passed on without a type check; bind performs that check.
                CallbackUtils.onSuccess(callback, o);
            }

            @Override
            public void onFailure() {
                CallbackUtils.onFailure(callback);
            }
        });
    }

    private boolean isValidLocation(LocationCoordinate2D location) {
        if (location == null) {
            return false;
        }

        if (isSimulatorStarted()) {
            return false;
        }

        if (Math.abs(location.getLongitude()) > EPSILON && Math.abs(location.getLatitude()) > EPSILON) {
            return true;
        }

        return false;
    }

    private boolean isSimulatorStarted() {
        Object value = CacheValueSetter.getFlightControllerValue("IsSimulatorStarted");
        return CacheValueSetter.toBoolean(value);
    }

    // endregion
}
