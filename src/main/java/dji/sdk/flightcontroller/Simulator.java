package dji.sdk.flightcontroller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import dji.common.flightcontroller.simulator.InitializationData;
import dji.common.flightcontroller.simulator.SimulatorState;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.internal.FirmwareVersionManager;
import dji.internal.util.Util;
import dji.midware.data.model.P3.DataSimulatorGetPushFlightStatusParams;
import dji.midware.util.ByteUtil;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class representing the Simulator and its options for testing using a simulated aircraft.
 * 
 */
public class Simulator {

    /**
     * Firmware at or above this version takes the branch that passes location through unconverted.
     * The comparison uses String.compareTo, so the ordering is lexicographic.
     */
    private static final String INTERNAL_FIRMWARE_VERSION = "03.01";

    private static Simulator instance;

    /**
     * One listener at a time; null makes the event handler skip all work.
     */
    private SimulatorState.Callback callback;
    
    private Simulator() {
        // Registering here lets the @Subscribe handler receive status pushes. The constructor is
        // private, so getInstance is the only creator and each simulator registers once.
        EventBus.getDefault().register(this);
    }
    
    static synchronized Simulator getInstance() {
        if (instance == null) {
            // Lazy creation under the class lock, so concurrent first calls still build a single
            // instance.
            instance = new Simulator();
        }
        return instance;
    }
    
    /**
     * Destroys the Simulator
     */
    public void destroy() {
        // After this, status pushes no longer reach the callback; the next getInstance builds a
        // new simulator.
        EventBus.getDefault().unregister(this);
        synchronized (Simulator.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Registers a callback to get the status of the simulator.
     *
     * @param callback The callback to be registered to get the status of the simulator.
     */
    public void setStateCallback(@Nullable SimulatorState.Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Checks whether or not the simulator is currently running.
     * @return
     * True if the simulator is running.
     */
    public boolean isSimulatorActive() {
        DJISDKCacheKey key = new DJISDKCacheKey.Builder()
                .component("FlightController")
                .index(0)
                .paramKey("IsSimulatorStarted")
                .build();
        // Reads the cached IsSimulatorStarted value for flight controller 0 rather than sending a
        // request.
        return (Boolean) DJISDKCache.getInstance().getAvailableValue(key).getData();
    }

    /**
     * Starts the simulator.
     *          
     * @param initializationData
     * The initial data used to start the simulator.
     * @param commonCallback
     * Tells whether or not the command was successfully received by the aircraft.
     */
    public void start(@NonNull InitializationData initializationData, @Nullable CommonCallbacks.CompletionCallback commonCallback) {
        DJISDKCacheKey keyStartSimulator = new DJISDKCacheKey.Builder()
                .component("FlightController")
                .index(0)
                .paramKey("StartSimulator")
                .build();
        // initializationData travels as the action's argument.
        DJISDKCache.getInstance().performAction(keyStartSimulator, Util.getDefaultActionCallback(commonCallback), initializationData);
    }
    
    /**
     * Stops the simulator.
     * @param callback
     * Indicating whether or not the command was successfully received.
     */
    public void stop(@Nullable CommonCallbacks.CompletionCallback callback) {
        DJISDKCacheKey keyStopSimulator = new DJISDKCacheKey.Builder()
                .component("FlightController")
                .index(0)
                .paramKey("StopSimulator")
                .build();
        DJISDKCache.getInstance().performAction(keyStopSimulator, Util.getDefaultActionCallback(callback));
    }

    public void setFlyZoneLimitationEnabled(boolean enabled, @Nullable CommonCallbacks.CompletionCallback callback) {
        DJISDKCacheKey key = new DJISDKCacheKey.Builder()
                .component("FlightController")
                .index(0)
                .paramKey("GeoFeatureInSimulatorEnabled")
                .build();
        // Uses the same GeoFeatureInSimulatorEnabled key as the getter below.
        DJISDKCache.getInstance().setValue(key, enabled, Util.getDefaultSetCallback(callback));
    }

    public void getFlyZoneLimitationEnabled(@NonNull CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        DJISDKCacheKey key = new DJISDKCacheKey.Builder()
                .component("FlightController")
                .index(0)
                .paramKey("GeoFeatureInSimulatorEnabled")
                .build();
        DJISDKCache.getInstance().getValue(key, Util.getDefaultGetCallback(callback));
    }

    /**
     * Runs on an EventBus background thread; the callback is then invoked on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final DataSimulatorGetPushFlightStatusParams model) {
        if(callback != null){
            MainThreadRunner.post((new Runnable() {
                @Override
                public void run() {
                    // Checked again because setStateCallback may clear the callback between
                    // posting and running.
                    if(callback != null){
                        // Older firmware reports the location in radians
                        if(FirmwareVersionManager.getInstance().getVersion() != null && FirmwareVersionManager.getInstance().getVersion().compareTo(INTERNAL_FIRMWARE_VERSION) >= 0){
                            // Attitude is converted from radians to degrees, with pitch negated.
                            // For example, 0.5 rad gives about 28.6°, so pitch is reported as
                            // -28.6. Positions and location pass through unchanged.
                            callback.onUpdate((new SimulatorState.Builder())
                                    .areMotorsOn(model.hasMotorTurnedOn())
                                    .isFlying(model.isInTheAir())
                                    .pitch(-((float)(get(model, 1) * 180 / Math.PI)))
                                    .roll((float)(get(model, 0) * 180 / Math.PI))
                                    .yaw((float)(get(model, 2) * 180 / Math.PI))
                                    .positionX(get(model, 3))
                                    .positionY(get(model, 4))
                                    .positionZ(get(model, 5))
                                    .location(new LocationCoordinate2D(get(model, 6),
                                            get(model, 7)))
                                    .build());
                        }else{
                            // Same fields and conversions as above; only the location values are
                            // converted in this branch.
                            callback.onUpdate((new SimulatorState.Builder())
                                    .areMotorsOn(model.hasMotorTurnedOn())
                                    .isFlying(model.isInTheAir())
                                    .pitch(-((float)(get(model, 1) * 180 / Math.PI)))
                                    .roll((float)(get(model, 0) * 180 / Math.PI))
                                    .yaw((float)(get(model, 2) * 180 / Math.PI))
                                    .positionX(get(model, 3))
                                    .positionY(get(model, 4))
                                    .positionZ(get(model, 5))
                                    .location(new LocationCoordinate2D(get(model, 6) * 180.0 / Math.PI,
                                            get(model, 7) * 180.0 / Math.PI))
                                    .build());
                        }
                    }
                }
            }));
        }
    }

    private float get(DataSimulatorGetPushFlightStatusParams model, int index) {
        // Reads float number index from the payload at byte 2 + 4 × index, skipping the first two
        // bytes. For example, index 6 reads bytes 26–29.
        return ByteUtil.bytesToFloat(ByteUtil.subBytes(model.getResult(), 2 + index * 4, 4));
    }
}
