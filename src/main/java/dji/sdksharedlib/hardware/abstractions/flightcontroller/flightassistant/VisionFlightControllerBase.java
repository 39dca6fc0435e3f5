/*
 * Gives the flight controller's assistant keys a default answer and gives the variants helpers to
 * read values. Every getter and setter here fails at once with COMMON_UNSUPPORTED, so any key that
 * a variant does not override still answers. KeyParamReader reads a value by key through
 * ParamManager. ParamReader sends DataFlycGetParams for one name and then takes the parameter from
 * ConfigReader. setupDecorators runs the inherited setup first and only then calls
 * pushCachedState, so an override publishes its cached values into a component that is already set
 * up.
 */
package dji.sdksharedlib.hardware.abstractions.flightcontroller.flightassistant;

import dji.common.error.DJIError;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.model.P3.DataFlycGetParams;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.hardware.request.Request;
import dji.sdksharedlib.param.manager.ParamManager;
import dji.sdksharedlib.store.DataStore;

/**
 * The intelligent flight assistant (sub-component "IntelligentFlightAssistant" of the flight controller):
 * the keys every assistant answers, each unsupported until a variant serves it, and the readers of
 * flight-controller parameters the variants use. Once set up it replays the pushes it has already seen.
 */
public abstract class VisionFlightControllerBase extends HardwareAbstraction {

    /** Reads a setting by its key ({@link ParamManager}) and answers with its value (a Number). */
    protected static class KeyParamReader {
        /**
         * Starts a ParamManager read for the key. A failure's DJIError goes to the request
         * unchanged.
         */
        public void read(final String key, final Request request) {
            ParamManager.getInstance().read(key, new Callback() {
                @Override
                public void onSuccess(Object value) {
                    // The value handed to onSuccess is ignored. The answer is the value held in
                    // ParamManager's param info for the key, looked up after the read succeeds.
                    request.onSuccess(ParamManager.getInstance().getParamInfo(key).value);
                }

                @Override
                public void onFailure(DJIError error) {
                    request.onFailure(error);
                }
            });
        }
    }

    /** Reads a flight-controller parameter by its name. */
    protected static class ParamReader {
        /**
         * Sends one DataFlycGetParams request that carries only this name. On success the callback
         * gets ConfigReader's ParamInfo for the name. On failure it gets the raw Ccode, not a
         * DJIError.
         */
        public void read(final String name, final dji.sdksharedlib.hardware.abstractions.flightcontroller.param.ParamCallback callback) {
            new DataFlycGetParams().setInfos(new String[]{name}).start(new dji.midware.callback.Callback() {
                @Override
                public void onSuccess(Object model) {
                    callback.onSuccess(ConfigReader.read(name));
                }

                @Override
                public void onFailure(Ccode ccode) {
                    callback.onFailure(ccode);
                }
            });
        }
    }

    /**
     * Both readers have no fields of their own, so one instance of each serves every call made on
     * this abstraction.
     */
    protected final KeyParamReader keyParamReader = new KeyParamReader();
    protected final ParamReader paramReader = new ParamReader();

    @Override
    public void setupDecorators(String component, int index, String subComponent, int subComponentIndex,
                                DataStore store, Listener listener) {
        // This order matters: pushCachedState must come after the inherited setup. Called earlier,
        // it would publish before the component, index and store were handed to the base class.
        super.setupDecorators(component, index, subComponent, subComponentIndex, store, listener);
        pushCachedState();
    }

    /** Publishes again what the pushes seen so far carried. */
    public void pushCachedState() {
    }

    /**
     * Each keyed method from here on answers COMMON_UNSUPPORTED without sending anything to the
     * aircraft. A variant serves a key by overriding that method.
     */
    @GetterCommand("TrackCircleYRatio")
    public void getTrackCircleYRatio(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @SetterCommand("TrackCircleYRatio")
    public void setTrackCircleYRatio(Float ratio, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @GetterCommand("IntelligentTracking")
    public void getIntelligentTracking(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @SetterCommand("IntelligentTracking")
    public void setIntelligentTracking(Boolean enabled, ResultCallback callback) {
        // The ResultCallback form only casts and delegates. Overriding the Callback form therefore
        // changes both entry points.
        setIntelligentTracking(enabled, (Callback) callback);
    }

    public void setIntelligentTracking(Boolean enabled, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @SetterCommand("ActiveTrackMode")
    public void setActiveTrackMode(ActiveTrackMode mode, ResultCallback callback) {
        // Same delegation as for IntelligentTracking: override the Callback form to serve the key.
        setActiveTrackMode(mode, (Callback) callback);
    }

    public void setActiveTrackMode(ActiveTrackMode mode, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @GetterCommand("MvoEnabled")
    public void getMvoEnabled(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @SetterCommand("MvoEnabled")
    public void setMvoEnabled(boolean enabled, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @GetterCommand("RoofAvoidanceEnabled")
    public void getRoofAvoidanceEnabled(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @SetterCommand("RoofAvoidanceEnabled")
    public void setRoofAvoidanceEnabled(boolean enabled, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /**
     * CollisionAvoidanceEnabled has only a setter in this base. No getter is declared for it here.
     */
    @SetterCommand("CollisionAvoidanceEnabled")
    public void setCollisionAvoidanceEnabled(boolean enabled, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @GetterCommand("ActiveBackwardFlyingEnabled")
    public void getActiveBackwardFlyingEnabled(Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    @SetterCommand("ActiveBackwardFlyingEnabled")
    public void setActiveBackwardFlyingEnabled(Boolean enabled, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    /** A key no assistant of this kind serves. */
    public void getNotSupported(Callback callback) {
        // Carries no key annotation. Like the keyed methods, it and setNotSupported fail at once
        // with COMMON_UNSUPPORTED.
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }

    public void setNotSupported(Boolean value, Callback callback) {
        CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
    }
}
