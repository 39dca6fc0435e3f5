/*
 * A pipeline contract whose defaults all return 0 or null, so an implementation that overrides
 * nothing reports id 0 and moves no data.
 */
package dji.mop.common;

public interface Pipeline {
    public static final String TAG = "Pipeline";


    default public int getId() {
        return 0;
    }

    default public TransmissionControlType getType() {
        return null;
    }

    default public PipelineDeviceType getDeviceType() {
        return null;
    }

    /**
     * The default returns 0 without touching writeBuffer.
     */
    default public int writeData(byte[] writeBuffer, int offset, int size) {
        return 0;
    }

    default public int readData(byte[] readBuffer, int offset, int size) {
        return 0;
    }
}
