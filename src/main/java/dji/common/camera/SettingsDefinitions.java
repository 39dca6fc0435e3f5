package dji.common.camera;

/** Camera settings values; each value() is the device's, and ordinal equals value where the code indexes values(). */
public class SettingsDefinitions {

    public enum Orientation {
        LANDSCAPE(0), PORTRAIT(1), UNKNOWN(0xFF);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum FocusMode {
        MANUAL(0), AUTO(1), AFC(2), UNKNOWN(0xFF);

        private final int value;

        FocusMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum ISO {
        AUTO, ISO_100, ISO_200, ISO_400, ISO_800, ISO_1600, ISO_3200, UNKNOWN
    }

    public enum ExposureCompensation {
        N_1_0, N_0_7, N_0_3, N_0_0, P_0_3, P_0_7, P_1_0, FIXED, UNKNOWN
    }

    public enum ExposureMode {
        PROGRAM, SHUTTER_PRIORITY, APERTURE_PRIORITY, MANUAL, UNKNOWN
    }

    public enum ShutterSpeed {
        SHUTTER_SPEED_1_8000, SHUTTER_SPEED_1_1000, SHUTTER_SPEED_1_100, SHUTTER_SPEED_1_30, SHUTTER_SPEED_1, UNKNOWN
    }

    public enum CameraMode {
        SHOOT_PHOTO, RECORD_VIDEO, PLAYBACK, MEDIA_DOWNLOAD, UNKNOWN
    }

    public enum Aperture {
        F_2_8, F_4, F_5_6, F_8, F_11, UNKNOWN
    }

    public enum VideoResolution {
        RESOLUTION_1280x720, RESOLUTION_1920x1080, RESOLUTION_3840x2160, UNKNOWN
    }
}
