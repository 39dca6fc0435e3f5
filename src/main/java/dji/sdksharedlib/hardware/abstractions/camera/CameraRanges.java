/*
 * Holds one fixed table per camera type, built once in the static initializer and read by
 * CameraController through of. Position i of each table is the array of values for KEYS[i], so the
 * controller publishes a whole table with one loop. Unsupported settings are empty arrays rather
 * than null, so every key of a listed type gets a value.
 */
package dji.sdksharedlib.hardware.abstractions.camera;

import static dji.common.camera.SettingsDefinitions.VideoResolution.RESOLUTION_1280x720;
import static dji.common.camera.SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080;
import static dji.common.camera.SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions.Aperture;
import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.SettingsDefinitions.ExposureCompensation;
import dji.common.camera.SettingsDefinitions.ExposureMode;
import dji.common.camera.SettingsDefinitions.ISO;
import dji.common.camera.SettingsDefinitions.ShutterSpeed;
import dji.common.camera.SettingsDefinitions.VideoResolution;
import dji.midware.component.DJIComponentManager.CameraComponentType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The setting ranges a camera of each type offers, from the cameras' published specifications, as far as
 * SettingsDefinitions names the values; a range is empty where the camera lacks the setting. Each table holds,
 * in the order of KEYS, the ISO, exposure compensation, exposure mode, shutter speed, camera mode, video
 * resolution and frame rate, aperture and SSD video resolution ranges.
 */
final class CameraRanges {
    /**
     * This order fixes the layout of every table. A table longer than KEYS makes
     * CameraController's loop throw ArrayIndexOutOfBoundsException, and a shorter one leaves the
     * last keys unpublished.
     */
    static final String[] KEYS = {"ISORange", "ExposureCompensationRange", "ExposureModeRange", "ShutterSpeedRange",
            "CameraModeRange", "VideoResolutionFrameRateRange", "ApertureRange", "SSDVideoResolutionRange"};

    /**
     * EnumMap.get returns null both for a type that was never put and for a null type.
     */
    private static final Map<CameraComponentType, Object[]> TABLES = new EnumMap<>(CameraComponentType.class);

    static {
        // These value arrays are shared by several tables as the same objects, so changing one
        // element would change every type that uses it.
        ISO[] iso = {ISO.AUTO, ISO.ISO_100, ISO.ISO_200, ISO.ISO_400, ISO.ISO_800, ISO.ISO_1600, ISO.ISO_3200};
        ExposureCompensation[] ev = {ExposureCompensation.N_1_0, ExposureCompensation.N_0_7, ExposureCompensation.N_0_3,
                ExposureCompensation.N_0_0, ExposureCompensation.P_0_3, ExposureCompensation.P_0_7,
                ExposureCompensation.P_1_0};
        ShutterSpeed[] shutter = {ShutterSpeed.SHUTTER_SPEED_1_8000, ShutterSpeed.SHUTTER_SPEED_1_1000,
                ShutterSpeed.SHUTTER_SPEED_1_100, ShutterSpeed.SHUTTER_SPEED_1_30, ShutterSpeed.SHUTTER_SPEED_1};
        CameraMode[] modes = {CameraMode.SHOOT_PHOTO, CameraMode.RECORD_VIDEO, CameraMode.PLAYBACK,
                CameraMode.MEDIA_DOWNLOAD};
        // Each entry pairs a resolution with a frame rate; for example, 3840x2160 appears at 24
        // and again at 30.
        ResolutionAndFrameRate[] video = {video(RESOLUTION_3840x2160, 24), video(RESOLUTION_3840x2160, 30),
                video(RESOLUTION_1920x1080, 30), video(RESOLUTION_1920x1080, 60), video(RESOLUTION_1280x720, 60)};
        ExposureMode[] allExposureModes = {ExposureMode.PROGRAM, ExposureMode.SHUTTER_PRIORITY,
                ExposureMode.APERTURE_PRIORITY, ExposureMode.MANUAL};
        Aperture[] lensApertures = {Aperture.F_2_8, Aperture.F_4, Aperture.F_5_6, Aperture.F_8, Aperture.F_11};
        // Empty rather than null, so a camera without an aperture or SSD still publishes an empty
        // range.
        Aperture[] noAperture = {};
        VideoResolution[] noSSD = {};

        // X3, and Z3 (whose zoom sets its aperture): 1/2.3" sensor, fixed aperture, ISO 100-3200, 8 s-1/8000 s, 4K
        Object[] x3 = {iso, ev, new ExposureMode[]{ExposureMode.PROGRAM, ExposureMode.SHUTTER_PRIORITY,
                ExposureMode.MANUAL}, shutter, modes, video, noAperture, noSSD};
        // X3 and Z3 map to one and the same array object.
        TABLES.put(CameraComponentType.X3, x3);
        TABLES.put(CameraComponentType.Z3, x3);
        // X5: Micro Four Thirds, interchangeable lenses of f/1.7-f/16; X5R: the same with an SSD for 4K RAW video
        TABLES.put(CameraComponentType.X5, new Object[]{iso, ev, allExposureModes, shutter, modes, video,
                lensApertures, noSSD});
        // Identical to X5 except for the last slot, which lists 3840x2160 as the only SSD
        // resolution.
        TABLES.put(CameraComponentType.X5R, new Object[]{iso, ev, allExposureModes, shutter, modes, video,
                lensApertures, new VideoResolution[]{RESOLUTION_3840x2160}});
        // TAU336, TAU640: thermal, no exposure settings; its 336x256 or 640x512 video is none of the listed
        Object[] xt = {new ISO[0], new ExposureCompensation[0], new ExposureMode[0], new ShutterSpeed[0],
                new CameraMode[]{CameraMode.SHOOT_PHOTO, CameraMode.RECORD_VIDEO}, new ResolutionAndFrameRate[0],
                noAperture, noSSD};
        TABLES.put(CameraComponentType.TAU336, xt);
        TABLES.put(CameraComponentType.TAU640, xt);
        // GD600: 30x zoom, f/1.6-f/4.7, automatic gain, 1/30-1/6000 s, 1080p at 30 fps
        TABLES.put(CameraComponentType.GD600, new Object[]{new ISO[]{ISO.AUTO}, ev, allExposureModes,
                new ShutterSpeed[]{ShutterSpeed.SHUTTER_SPEED_1_1000, ShutterSpeed.SHUTTER_SPEED_1_100,
                        ShutterSpeed.SHUTTER_SPEED_1_30}, modes, new ResolutionAndFrameRate[]{
                video(RESOLUTION_1920x1080, 30)}, new Aperture[]{Aperture.F_2_8, Aperture.F_4}, noSSD});
    }

    private CameraRanges() {
    }

    /** The ranges of a camera of this type, in the order of KEYS; null for no camera. */
    static Object[] of(CameraComponentType type) {
        // Returns the stored array itself rather than a copy, so callers must not change it.
        return TABLES.get(type);
    }

    private static ResolutionAndFrameRate video(VideoResolution resolution, int frameRate) {
        return new ResolutionAndFrameRate(resolution, frameRate);
    }
}
