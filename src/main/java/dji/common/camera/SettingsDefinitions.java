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

    /** The kind of camera; UNKNOWN is the device's "other". */
    public enum CameraType {
        UNKNOWN(0xFF);

        private final int value;

        CameraType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
