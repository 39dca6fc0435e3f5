/*
 * Holds the camera work mode enum that the state push uses to map its mode byte.
 */
package dji.midware.data.model.P3;

/** The camera's work mode. */
public class DataCameraGetMode {

    /** The work mode, by its value in the camera's pushes. */
    public enum MODE {
        TAKEPHOTO(0), RECORD(1), PLAYBACK(2), OTHER(0xFF);

        private final int value;

        MODE(int value) {
            this.value = value;
        }

        /** The mode with this value, or OTHER. */
        public static MODE find(int value) {
            // Scans all values: 1 gives RECORD, and any unlisted value such as 3 gives OTHER
            // instead of an error.
            for (MODE mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return OTHER;
        }
    }
}
