package dji.midware.natives;

/**
 * Stand-in for the native video library (JNI) that parses the H.264 stream and feeds the decoders: it
 * accepts the decode mode and the stream data and does nothing visible.
 */
public class FPVController {

    public static void native_setDecodeMode(boolean softwareDecoding) {
    }

    public static void native_transferVideoData(byte[] data, int size, int streamIndex) {
    }
}
