/*
 * Maps a fixed set of setting keys to flight-controller parameter names and reads or writes those
 * parameters through midware commands. A key missing from the map fails at once with
 * COMMON_UNSUPPORTED, and no command is sent. A read requests only the one mapped name. On success
 * it answers with the ParamInfo that ConfigReader then holds, so the result comes from
 * ConfigReader and not from the command's model. A write sends the number with a set-params
 * command and hands the outcome on through CallbackUtils.
 */
package dji.sdksharedlib.param.manager;

import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.ConfigReader;
import dji.midware.data.model.P3.DataFlycGetParams;
import dji.midware.data.model.P3.DataSetParams;
import dji.midware.data.params.P3.ParamInfo;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The flight-controller settings that are plain parameters, by key: a key is supported when it names a
 * parameter; reading and writing go to the flight controller, and the value read lands in
 * {@link ConfigReader}. A read answers with the list of the parameters read.
 */
public class ParamManager {
    private static final ParamManager instance = new ParamManager();
    /**
     * Maps setting key to parameter name. It is filled only in the private constructor and never
     * changed afterwards, so every lookup sees the same six entries.
     */
    private final Map<String, String> params = new HashMap<>();

    private ParamManager() {
        params.put("LandingProtectionEnabled", "g_config.avoid_obstacle_limit_cfg.landing_protect_enable_0");
        params.put("PreciseLandingEnabled", "g_config.landing.precise_landing_enable_0");
        params.put("VisionGHAVoidEnabled", "g_config.go_home.avoid_enable_0");
        params.put("ActiveAvoidanceEnabled", "g_config.avoid_obstacle_limit_cfg.active_avoid_enable_0");
        params.put("RoofAvoidance", "g_config.avoid_obstacle_limit_cfg.roof_limit_enable_0");
        params.put("AdvancedGoHomeEnabled", "g_config.go_home.advanced_go_home_enable_0");
    }

    public static ParamManager getInstance() {
        return instance;
    }

    public boolean isSupported(String key) {
        return params.containsKey(key);
    }

    /**
     * An unknown key gives a null name here, so callers check isSupported first.
     */
    public ParamInfo getParamInfo(String key) {
        return ConfigReader.read(params.get(key));
    }

    public void read(final String key, final HardwareAbstraction.Callback callback) {
        if (!isSupported(key)) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
            return;
        }
        // The model passed to onSuccess is ignored, and the answer is looked up by key again from
        // ConfigReader.
        new DataFlycGetParams().setInfos(new String[]{params.get(key)}).start(new dji.midware.callback.Callback() {
            @Override
            public void onSuccess(Object model) {
                // The callback always receives a one-element mutable list, so callers treat a read
                // as a list of parameters even for a single key.
                CallbackUtils.onSuccess(callback, new ArrayList<>(Collections.singletonList(getParamInfo(key))));
            }

            @Override
            public void onFailure(Ccode ccode) {
                CallbackUtils.onFailure(callback, ccode);
            }
        });
    }

    public void write(String key, Number value, final HardwareAbstraction.Callback callback) {
        if (!isSupported(key)) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
            return;
        }
        new DataSetParams().setParam(params.get(key), value).start(CallbackUtils.defaultCB(callback, DJIError.class));
    }
}
