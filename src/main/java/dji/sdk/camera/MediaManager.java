/*
 * Keeps a set of playback listeners. add ignores null, the set ignores duplicates, and removing an
 * unknown listener does nothing.
 */
package dji.sdk.camera;

import java.util.concurrent.CopyOnWriteArraySet;

/** The camera's media on its storage; listeners follow the playback of a video from it. */
public class MediaManager {
    /**
     * Copy-on-write, so listeners can be added or removed while another thread iterates the set,
     * at the cost of a copy on each change.
     */
    private final CopyOnWriteArraySet<VideoPlaybackStateListener> playbackStateListeners = new CopyOnWriteArraySet<>();

    /** Told each time the playback state changes. */
    public interface VideoPlaybackStateListener {
        void onUpdate(VideoPlaybackState state);
    }

    /** The state of the playback: the file being played. */
    public static class VideoPlaybackState {
        private MediaFile playingMediaFile;

        public MediaFile getPlayingMediaFile() {
            return playingMediaFile;
        }
    }

    public void addMediaUpdatedVideoPlaybackStateListener(VideoPlaybackStateListener listener) {
        if (listener != null) {
            playbackStateListeners.add(listener);
        }
    }

    public void removeMediaUpdatedVideoPlaybackStateListener(VideoPlaybackStateListener listener) {
        playbackStateListeners.remove(listener);
    }
}
