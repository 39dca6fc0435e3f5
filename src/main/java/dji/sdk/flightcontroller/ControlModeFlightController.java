/*
 * Stores and reads the aircraft's control mode under the "ControlMode" flight controller key of
 * the shared SDK cache. Caller callbacks are wrapped by the default set and get adapters before
 * reaching the cache.
 */
package dji.sdk.flightcontroller;

import android.support.annotation.NonNull;

import dji.common.flightcontroller.ControlMode;
import dji.common.util.CommonCallbacks;
import dji.internal.util.Util;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.extension.CacheValueSetter;

/**
 * Building this class first runs the ImuCalibrationConfig constructor, so its two config reads
 * happen before any control mode call.
 */
public class ControlModeFlightController extends ImuCalibrationConfig {

    @Override
    public void setControlMode(@NonNull ControlMode controlMode, CommonCallbacks.CompletionCallback callback) {
        CacheValueSetter.setFlightControllerValue("ControlMode", controlMode, Util.getDefaultSetCallback(callback));
    }

    @Override
    public void getControlMode(@NonNull CommonCallbacks.CompletionCallbackWith<ControlMode> callback) {
        DJISDKCache.getInstance().getValue(KeyHelper.getFlightControllerKey("ControlMode"), Util.getDefaultGetCallback(callback));
    }
}
