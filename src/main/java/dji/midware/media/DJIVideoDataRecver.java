/*
 * A process-wide singleton that sends each encoded frame from the link to one of two listeners,
 * chosen by the fpv flag. A frame is delivered only when the matching listener is set and the
 * matching need flag is on; otherwise it is dropped. All four fields are volatile, so a setter
 * called on one thread is seen by the receiving thread without locks.
 */
package dji.midware.media;

/**
 * Receives the encoded video the link carries: the main stream and, on platforms with two streams, the FPV
 * stream. Each stream's frames go to its listener while raw data is needed for it.
 */
public class DJIVideoDataRecver {
    private static final DJIVideoDataRecver instance = new DJIVideoDataRecver();

    private volatile boolean needRawVideoData;
    private volatile boolean needFpvRawVideoData;
    private volatile VideoDataListener videoDataListener;
    private volatile VideoDataListener fpvVideoDataListener;

    /** Receives a stream's encoded frames. */
    public interface VideoDataListener {
        void onVideoDataReceived(byte[] videoBuffer, int size);
    }

    public static DJIVideoDataRecver getInstance() {
        return instance;
    }

    public void setNeedRawVideoData(boolean need) {
        needRawVideoData = need;
    }

    public void setNeedFpvRawVideoData(boolean need) {
        needFpvRawVideoData = need;
    }

    /** @param sdkFeed true when the SDK's video feeder sets it (its only caller); the listener replaces the last. */
    public void setVideoDataListener(boolean sdkFeed, VideoDataListener listener) {
        videoDataListener = listener;
    }

    public void setFPVVideoDataListener(boolean sdkFeed, VideoDataListener listener) {
        fpvVideoDataListener = listener;
    }

    /** A frame from the link, of the FPV stream or of the main one. */
    public void onVideoRecv(byte[] videoBuffer, int size, boolean fpv) {
        // The listener is read once into a local, so a setter running at the same time cannot null
        // it between the check and the call.
        VideoDataListener listener = fpv ? fpvVideoDataListener : videoDataListener;
        if (listener != null && (fpv ? needFpvRawVideoData : needRawVideoData)) {
            listener.onVideoDataReceived(videoBuffer, size);
        }
    }
}
