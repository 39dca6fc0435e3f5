/*
 * Provides the shared base for playing a camera media file. The constructor gets a VideoPlayer
 * from the factory for the current product type and camera index, and subclasses implement play,
 * resume, pause, stop and seek on top of it. A single VideoPlaybackState.Builder holds the status,
 * position and cache progress. The check methods read it to decide whether a command may run, and
 * the on* hooks and player callbacks write to it. Each change is published through
 * notifyListeners. Subclasses must call initListeners before setListeners, because the listener
 * fields are null until then.
 */
package dji.internal.camera;

import dji.common.error.DJICameraError;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.log.DJILog;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.media.player.VideoPlayer;
import dji.midware.media.player.VideoPlayerFactory;
import dji.sdk.camera.MediaFile;
import dji.sdk.camera.MediaManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class of video players.
 */
public abstract class BasePlayer {

    private static final String logTag = "Player";

    protected VideoPlayer mediaPlayer = null;
    protected VideoPlayer.CompletionListener completionListener = null;
    protected VideoPlayer.BufferingUpdateListener bufferListener = null;
    protected VideoPlayer.TimeUpdateListener timeUpdateListener = null;
    protected MediaManager.VideoPlaybackState.Builder stateBuilder;
    protected int cameraIndex = -1;

    /**
     * Copy-on-write, so the loop in notifyListeners iterates over a snapshot. Add, remove and
     * clear also take the instance lock, which is the same lock notifyListeners holds while it
     * builds states.
     */
    protected volatile List<MediaManager.VideoPlaybackStateListener> listeners = new CopyOnWriteArrayList<>();


    /**
     * The builder is created before initPlayer, and initPlayer runs from the constructor. A
     * subclass override of initPlayer therefore executes before that subclass's own field
     * initialisers.
     */
    public BasePlayer(int cameraIndex) {
        stateBuilder = new MediaManager.VideoPlaybackState.Builder();
        this.cameraIndex = cameraIndex;
        initPlayer();
    }

    public void addListener(MediaManager.VideoPlaybackStateListener listener) {
        synchronized (this){
            listeners.add(listener);
        }
    }

    public void removeListener(MediaManager.VideoPlaybackStateListener listener) {
        synchronized (this){
            listeners.remove(listener);
        }
    }

    protected void initPlayer() {
        DJILog.d(logTag, "init");
        mediaPlayer = VideoPlayerFactory.create(DJIProductManager.getInstance().getType(), cameraIndex);
    }

    /**
     * The listener fields are cleared without the lock. The builder and the listener list are
     * cleared under it, so a queued notification sees either the full state or a null builder and
     * skips the update.
     */
    public void release() {
        mediaPlayer = null;
        completionListener = null;
        bufferListener = null;
        timeUpdateListener = null;
        synchronized (this){
            stateBuilder = null;
            listeners.clear();
        }
    }


    public abstract void play(MediaFile mediaFile, CommonCallbacks.CompletionCallback callback);

    public abstract void resume(CommonCallbacks.CompletionCallback callback);

    public abstract void pause(CommonCallbacks.CompletionCallback callback);

    public abstract void stop(CommonCallbacks.CompletionCallback callback);

    public abstract void seek(float value, CommonCallbacks.CompletionCallback callback);

    /**
     * Returns no error for any status other than PLAYING or PAUSED, for example STOPPED, so a new
     * play may start. An active player gets COMMON_EXECUTION_FAILED.
     */
    protected DJIError checkIdle() {
        if (stateBuilder.getStatus() != MediaFile.VideoPlaybackStatus.PLAYING && stateBuilder.getStatus() != MediaFile.VideoPlaybackStatus.PAUSED) {
            return null;
        }
        return DJICameraError.COMMON_EXECUTION_FAILED;
    }

    protected DJIError checkPaused() {
        if (stateBuilder.getStatus() != MediaFile.VideoPlaybackStatus.PAUSED) {
            return DJICameraError.COMMON_EXECUTION_FAILED;
        }
        return null;
    }

    protected DJIError checkPlaying() {
        if (stateBuilder.getStatus() != MediaFile.VideoPlaybackStatus.PLAYING) {
            return DJICameraError.COMMON_EXECUTION_FAILED;
        }
        return null;
    }

    /**
     * The exact inverse of checkIdle: it passes only while the status is PLAYING or PAUSED, which
     * is the precondition stop uses.
     */
    protected DJIError checkActive() {
        if (stateBuilder.getStatus() != MediaFile.VideoPlaybackStatus.PLAYING && stateBuilder.getStatus() != MediaFile.VideoPlaybackStatus.PAUSED) {
            return DJICameraError.COMMON_EXECUTION_FAILED;
        }
        return null;
    }

    /**
     * Seeking is limited to the buffered range. With a cached position of 40, a seek to 30 or 40
     * passes and a seek to 50 returns COMMON_PARAM_ILLEGAL.
     */
    protected DJIError checkSeekPosition(float position) {
        if (position > stateBuilder.getCachedPosition()) {
            return DJICameraError.COMMON_PARAM_ILLEGAL;
        }
        return null;
    }


    public abstract boolean isSupported(MediaFile mediaFile);

    /**
     * Each callback updates the builder only while it is non-null, so callbacks that arrive after
     * release change nothing.
     */
    protected void initListeners() {
        DJILog.d(logTag, "initListeners");
        bufferListener = new VideoPlayer.BufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer mediaPlayer, int percentage) {
                if (stateBuilder != null) {
                    stateBuilder.cachedPercentage(percentage);
                    notifyListeners();
                }
            }
        };

        timeUpdateListener = new VideoPlayer.TimeUpdateListener() {
            @Override
            public void onTimeUpdate(VideoPlayer mediaPlayer, int position, int cachedPosition) {
                DJILog.d(logTag, "on time update position: " + position);
                if (stateBuilder != null) {
                    // Only an exact match with the file's duration in seconds marks playback
                    // STOPPED. For example, duration 12 with reported position 12 yields STOPPED
                    // at position 12, while position 11 leaves the status unchanged.
                    if (stateBuilder.getMediaFile() != null && position == stateBuilder.getMediaFile().getDurationInSeconds()) {
                        stateBuilder.status(MediaFile.VideoPlaybackStatus.STOPPED);
                    }
                    stateBuilder.position(position).cachedPosition(cachedPosition);
                    notifyListeners();
                }
            }
        };

        completionListener = new VideoPlayer.CompletionListener() {
            @Override
            public void onCompletion() {
            }
        };
    }

    /**
     * Requires initListeners to have run and mediaPlayer to be non-null; otherwise null listeners
     * are handed to the player.
     */
    protected void setListeners() {
        DJILog.d(logTag, "setListeners");
        mediaPlayer.setOnBufferingUpdateListener(bufferListener);
        mediaPlayer.setOnTimeUpdateListener(timeUpdateListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    /**
     * Posts to the main thread, and each listener receives its own freshly built state object. If
     * no listener is registered, nothing is built.
     */
    protected void notifyListeners() {
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The player's lock, which release also takes, so stateBuilder cannot be cleared
                // between the check and build().
                synchronized (BasePlayer.this) {
                    if (listeners.size() > 0) {
                        for (MediaManager.VideoPlaybackStateListener listener : listeners) {
                            if (stateBuilder != null) {
                                listener.onUpdate(stateBuilder.build());
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Resets the position and both cache counters for the new file, so values left from a previous
     * file are not reported alongside it.
     */
    protected void onPlayStarted(MediaFile mediaFile) {
        if (stateBuilder != null) {
            stateBuilder.mediaFile(mediaFile)
                    .status(MediaFile.VideoPlaybackStatus.PLAYING)
                    .position(0)
                    .cachedPercentage(0)
                    .cachedPosition(0);
            notifyListeners();
        }
    }

    protected void onPaused() {
        if (stateBuilder != null) {
            stateBuilder.status(MediaFile.VideoPlaybackStatus.PAUSED);
            notifyListeners();
        }
    }

    protected void onStopped() {
        if (stateBuilder != null) {
            stateBuilder.status(MediaFile.VideoPlaybackStatus.STOPPED);
            notifyListeners();
        }
    }

    protected void onResumed() {
        if (stateBuilder != null) {
            stateBuilder.status(MediaFile.VideoPlaybackStatus.PLAYING);
            notifyListeners();
        }
    }
}
