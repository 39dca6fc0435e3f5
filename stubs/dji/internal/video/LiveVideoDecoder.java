package dji.internal.video;

import android.content.Context;

import dji.midware.media.DJIVideoDecoder;
import dji.midware.media.render.manager.RenderManager;
import dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource;
import dji.midware.video.VideoStateListener;

/**
 * Stand-in for the main camera's live decoder (native parser and MediaCodec): a decoder of the Camera stream whose
 * render target can change. It decodes no frame, so it has no frame info and tells its listener nothing.
 */
public class LiveVideoDecoder extends DJIVideoDecoder {
    /** The size of the last decoded frame; null until a frame is decoded. */
    public FrameInfo frameInfo;
    private VideoStateListener videoStateListener;

    public static class FrameInfo {
        public int width;
        public int height;
    }

    public LiveVideoDecoder(Context context, RenderManager renderManager) {
        super(context, true, renderManager, VideoStreamSource.Camera);
    }

    /**
     * Swaps the inherited renderManager, so getVideoWidth and getVideoHeight then report the new
     * manager's sizes.
     */
    public void setRenderManager(RenderManager renderManager) {
        this.renderManager = renderManager;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        videoStateListener = listener;
    }
}
