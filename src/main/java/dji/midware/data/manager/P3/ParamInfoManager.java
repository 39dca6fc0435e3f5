package dji.midware.data.manager.P3;

import dji.midware.data.params.P3.ParamInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The device parameters known by name; commands that read parameters store their values here.
 */
public class ParamInfoManager {
    private static final ConcurrentHashMap<String, ParamInfo> params = new ConcurrentHashMap<>();

    /** The parameter of this name, made on first use. */
    public static ParamInfo read(String name) {
        return params.computeIfAbsent(name, k -> new ParamInfo());
    }
}
