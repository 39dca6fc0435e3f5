/*
 * Reads each range from the SDK cache under a key made from "Camera", the camera index and a
 * parameter name. The stored object is then cast to the expected array type. All eight getters go
 * through get and share its rules: a null from the cache casts to null, and an object of another
 * type throws ClassCastException at the cast.
 */
package dji.common.camera;

import dji.sdksharedlib.extension.CacheValueSetter;
import dji.sdksharedlib.extension.KeyHelper;

/** The ranges a camera's settings take now, as its abstraction published them in the cache; null while unknown. */
public class CameraParamRangeManager {

    public static SettingsDefinitions.ISO[] getISORange(int index) {
        return (SettingsDefinitions.ISO[]) get(index, "ISORange");
    }

    public static SettingsDefinitions.ExposureCompensation[] getExposureCompensationRange(int index) {
        return (SettingsDefinitions.ExposureCompensation[]) get(index, "ExposureCompensationRange");
    }

    public static SettingsDefinitions.ExposureMode[] getExposureModeRange(int index) {
        return (SettingsDefinitions.ExposureMode[]) get(index, "ExposureModeRange");
    }

    public static SettingsDefinitions.ShutterSpeed[] getShutterSpeedRange(int index) {
        return (SettingsDefinitions.ShutterSpeed[]) get(index, "ShutterSpeedRange");
    }

    public static SettingsDefinitions.CameraMode[] getCameraModeRange(int index) {
        return (SettingsDefinitions.CameraMode[]) get(index, "CameraModeRange");
    }

    /**
     * The key differs from the method name: "VideoResolutionFrameRateRange", without "And".
     */
    public static ResolutionAndFrameRate[] getVideoResolutionAndFrameRateRange(int index) {
        return (ResolutionAndFrameRate[]) get(index, "VideoResolutionFrameRateRange");
    }

    public static SettingsDefinitions.Aperture[] getApertureRange(int index) {
        return (SettingsDefinitions.Aperture[]) get(index, "ApertureRange");
    }

    public static SettingsDefinitions.VideoResolution[] getSSDVideoResolutionRange(int index) {
        return (SettingsDefinitions.VideoResolution[]) get(index, "SSDVideoResolutionRange");
    }

    /**
     * paramKey must match, letter for letter, the key under which the range was stored.
     */
    private static Object get(int index, String paramKey) {
        return CacheValueSetter.getValue(KeyHelper.get("Camera", index, paramKey));
    }
}
