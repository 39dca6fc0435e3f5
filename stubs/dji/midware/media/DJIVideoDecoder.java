package dji.midware.media;

import android.content.Context;
import android.view.Surface;

import dji.midware.media.render.manager.RenderManager;
import dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource;

/**
 * Stand-in for the live video decoder (MediaCodec fed by the native stream parser): it decodes nothing and
 * renders nothing; the video size it reports is the size its render manager was given.
 */
public class DJIVideoDecoder {
    protected RenderManager renderManager;
    private VideoStreamSource source;

    public DJIVideoDecoder(Context context, boolean hardwareDecoding, RenderManager renderManager, VideoStreamSource source) {
        this.renderManager = renderManager;
        this.source = source;
    }

    public void setSurface(Surface surface) {
    }

    public void switchSource(VideoStreamSource source) {
        this.source = source;
    }

    public void resetKeyFrame() {
    }

    public int getVideoWidth() {
        return renderManager == null ? 0 : renderManager.getVideoWidth();
    }

    public int getVideoHeight() {
        return renderManager == null ? 0 : renderManager.getVideoHeight();
    }

    /**
     * Only drops the manager, so both size getters return 0 afterwards; the manager's own release
     * is not called.
     */
    public void release() {
        renderManager = null;
    }
}
