/*
 * Plays MP4 and MOV files through the player created by BasePlayer. The constructor wires the
 * buffer and time listeners to that player. Each command first runs the matching state check; on
 * failure it reports the error through the callback and leaves the player untouched. On success it
 * drives the player, reports success, and updates the shared state through the base hooks.
 */
package dji.internal.camera;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.util.MainThreadRunner;
import dji.sdk.camera.MediaFile;

/**
 * Remote album video player
 */
public class RemoteAlbumPlayer extends BasePlayer {

    private static final String logTag = "RemoteAlbumPlayer";

    public RemoteAlbumPlayer(int index) {
        super(index);
        initListeners();
        setListeners();
    }

    @Override
    public void play(MediaFile mediaFile, CommonCallbacks.CompletionCallback callback) {
        DJIError error = checkIdle();
        if (error != null) {
            MainThreadRunner.invokeCallback(callback, error);
            return;
        }
        // The state is reset to PLAYING at position zero before the player starts, so updates from
        // the new file land on state that already belongs to it.
        onPlayStarted(mediaFile);
        mediaPlayer.setDataSource(mediaFile.getInnerFileInfo());
        mediaPlayer.start();
        MainThreadRunner.invokeCallback(callback, null);
    }

    @Override
    public void resume(CommonCallbacks.CompletionCallback callback) {
        DJIError error = checkPaused();
        if (error != null) {
            MainThreadRunner.invokeCallback(callback, error);
            return;
        }
        // The callback gets success before onResumed sets PLAYING; pause and stop use the same
        // order with their own hooks.
        mediaPlayer.resume();
        MainThreadRunner.invokeCallback(callback, null);
        onResumed();
    }

    @Override
    public void pause(CommonCallbacks.CompletionCallback callback) {
        DJIError error = checkPlaying();
        if (error != null) {
            MainThreadRunner.invokeCallback(callback, error);
            return;
        }
        mediaPlayer.pause();
        MainThreadRunner.invokeCallback(callback, null);
        onPaused();
    }

    @Override
    public void stop(CommonCallbacks.CompletionCallback callback) {
        DJIError error = checkActive();
        if (error != null) {
            MainThreadRunner.invokeCallback(callback, error);
            return;
        }
        mediaPlayer.stop();
        MainThreadRunner.invokeCallback(callback, null);
        onStopped();
    }

    @Override
    public void seek(float value, CommonCallbacks.CompletionCallback callback) {
        // Seek is gated only by the cached-position check; the playback status is not consulted.
        DJIError error = checkSeekPosition(value);
        if (error != null) {
            MainThreadRunner.invokeCallback(callback, error);
            return;
        }
        // The fractional part is dropped, so a seek to 12.9 becomes 12.
        mediaPlayer.seekTo((int) value);
        MainThreadRunner.invokeCallback(callback, null);
    }

    @Override
    public boolean isSupported(MediaFile mediaFile) {
        // A null file is reported as unsupported, as is any type other than MP4 or MOV.
        return mediaFile != null
                && (mediaFile.getMediaType() == MediaFile.MediaType.MP4 || mediaFile.getMediaType() == MediaFile.MediaType.MOV);
    }
}
