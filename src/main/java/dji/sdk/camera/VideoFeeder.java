/*
 * A lazily created singleton whose concrete type is PhysicalVideoFeeder; subclasses fill the
 * primary and secondary feeds and manage the physical-source listeners. Callers get a feed, set a
 * VideoDataCallback on it to receive encoded frames, and can ask for its PhysicalSource or listen
 * for changes to it.
 */
package dji.sdk.camera;

import dji.internal.camera.PhysicalVideoFeeder;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * The product's video streams as an app receives them: a primary feed and, on platforms with two streams, a
 * secondary feed, each from the physical source it carries now.
 */
public abstract class VideoFeeder {
    private static VideoFeeder instance;

    /**
     * Protected fields that the subclass sets. The getters return whatever was stored, or null if
     * nothing was.
     */
    protected VideoFeed primaryVideoFeed;
    protected VideoFeed secondaryVideoFeed;

    /** One stream: its receiver of the encoded video and its physical source. */
    public interface VideoFeed {
        void setCallback(VideoDataCallback callback);

        void setCallback(VideoDataCallback callback, boolean needsRaw);

        VideoDataCallback getCallback();

        PhysicalSource getVideoSource();
    }

    /** Receives the encoded video of a feed. */
    public interface VideoDataCallback {
        void onReceive(byte[] videoBuffer, int size);
    }

    /** Told when a feed's physical source changes. */
    public interface PhysicalSourceListener {
        void onChange(VideoFeed videoFeed, PhysicalSource newPhysicalSource);
    }

    /** Where a feed's video comes from. */
    public enum PhysicalSource {
        /**
         * Each source carries a numeric value; MAIN_CAM has 0 and UNKNOWN has 0xFF.
         */
        MAIN_CAM(0), LB(1), EXT(2), FPV_CAM(3), HDMI(4), AV(5), LEFT_CAM(6), RIGHT_CAM(7), UNKNOWN(0xFF);

        private final int value;

        PhysicalSource(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /** The source with this value, or UNKNOWN. */
        public static PhysicalSource find(int value) {
            // Scans in declaration order and returns the first match, so a value outside the list,
            // e.g. 9, gives UNKNOWN.
            for (PhysicalSource source : values()) {
                if (source.value == value) {
                    return source;
                }
            }
            return UNKNOWN;
        }
    }

    /** The feeder, made on the first call; null while the SDK does not allow access, like its other entries. */
    public static synchronized VideoFeeder getInstance() {
        // Checked on every call, so an instance already made is still withheld while access is
        // denied.
        if (!DJISDKManager.shouldAllowAccessToSDK()) {
            return null;
        }
        if (instance == null) {
            // The method is synchronized, so concurrent first calls create only one instance.
            instance = new PhysicalVideoFeeder();
        }
        return instance;
    }

    public VideoFeed getPrimaryVideoFeed() {
        return primaryVideoFeed;
    }

    public VideoFeed getSecondaryVideoFeed() {
        return secondaryVideoFeed;
    }

    public abstract void destroy();

    public abstract void addPhysicalSourceListener(PhysicalSourceListener listener);

    public abstract void removePhysicalSourceListener(PhysicalSourceListener listener);
}
