package dji.midware.data.manager.P3;

/**
 * The flight controller's parameters by name, under the name the flight-controller files use: the same
 * store as {@link ParamInfoManager} (commands that read parameters leave their values there).
 */
public class ConfigReader extends ParamInfoManager {

    /** The last known value of the parameter (0 until the device reports it). */
    public static Number valueOf(String name) {
        return read(name).value;
    }
}
