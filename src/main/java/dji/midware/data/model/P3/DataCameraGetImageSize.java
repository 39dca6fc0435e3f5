/*
 * Holds the photo aspect ratio enum that push readers use to turn a raw byte into a ratio.
 */
package dji.midware.data.model.P3;

/** The camera's photo size and ratio. */
public class DataCameraGetImageSize {

    /** The photo's aspect ratio, by its value in the camera's pushes. */
    public enum RatioType {
        R_4_3(0), R_16_9(1), R_3_2(2), OTHER(0xFF);

        private final int value;

        RatioType(int value) {
            this.value = value;
        }

        /** The ratio with this value, or OTHER. */
        public static RatioType find(int value) {
            // A linear search over all values: 2 gives R_3_2, and an unlisted value such as 5
            // falls back to OTHER, as 0xFF itself does.
            for (RatioType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OTHER;
        }
    }
}
