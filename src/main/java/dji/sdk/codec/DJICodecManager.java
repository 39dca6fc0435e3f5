package dji.sdk.codec;

import android.content.Context;
import android.graphics.SurfaceTexture;

import dji.midware.media.DJIVideoDecoder;
import dji.midware.media.render.manager.VideoRenderManager;
import dji.midware.media.render.VideoRenderFactory;
import dji.midware.natives.FPVController;
import dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource;

public class DJICodecManager {
    
    private static final String TAG = DJICodecManager.class.getSimpleName();

    private VideoRenderManager videoRenderManager = null;
    private DJIVideoDecoder videoDecoder = null;
    
    /**
     * Initializes a new {@link DJICodecManager} instance
     * @param context The application context
     * @param surfaceTexture The {@link SurfaceTexture} used to render the video
     * @param width The width of the video to be shown
     * @param height The height of the video to be shown
     */
    public DJICodecManager(Context context, SurfaceTexture surfaceTexture, int width, int height) {
        // Defaults the stream source to Camera. The other arguments are passed through unchanged.
        this(context, surfaceTexture, width, height, VideoStreamSource.Camera);
    }
    
    /**
     * Initializes a new {@link DJICodecManager} instance
     * @param context The application context
     * @param surfaceTexture The {@link SurfaceTexture} used to render the video
     * @param width The width of the video to be shown
     * @param height The height of the video to be shown
     * @param source The video source
     */
    public DJICodecManager(Context context, SurfaceTexture surfaceTexture, int width, int height, VideoStreamSource source) {
        // The render manager is created and initialised before the decoder, because the decoder's
        // constructor is given it.
        videoRenderManager = VideoRenderFactory.getRenderManager();
        videoRenderManager.init(surfaceTexture, width, height, 0, 0);
        videoDecoder = new DJIVideoDecoder(context, true, videoRenderManager, source);
    }
    
    /**
     * Destroys the codec
     */
    public void destroyCodec() {
        if(this.videoDecoder != null) {
            // Nulling the field makes repeated calls do nothing. After this, the other decoder
            // methods are skipped and the size getters return null.
            this.videoDecoder.release();
            this.videoDecoder = null;
        }
    }

    /**
     * Cleans the surface
     */
    public void cleanSurface() {
        if(this.videoDecoder != null) {
            // Detaches the decoder's output before the render manager behind it is released.
            this.videoDecoder.setSurface(null);
        }

        if(this.videoRenderManager != null) {
            this.videoRenderManager.release();
            // After this, onSurfaceSizeChanged does nothing.
            this.videoRenderManager = null;
        }
    }

    /**
     * Changes the video source
     */
    public void switchSource(VideoStreamSource source) {
        if(this.videoDecoder != null) {
            this.videoDecoder.switchSource(source);
        }
    }

    /**
     * Resets the key frame
     */
    public void resetKeyFrame() {
        if(this.videoDecoder != null) {
            this.videoDecoder.resetKeyFrame();
        }
    }

    /**
     * Sends the data to decoder.
     */
    public void sendDataToDecoder(byte[] videoBuffer, int size) {
        // A null buffer or a size of zero or less is dropped without any report. This overload
        // always tags the data with the Camera stream index.
        if (videoBuffer != null && size > 0) {
            FPVController.native_transferVideoData(videoBuffer, size, VideoStreamSource.Camera.getIndex());
        }
    }

    /**
     * Sends the data to decoder.
     */
    public void sendDataToDecoder(byte[] videoBuffer, int size, int periphral) {
        if (videoBuffer != null && size > 0) {
            // periphral is passed straight through as the stream index and is not checked.
            FPVController.native_transferVideoData(videoBuffer, size, periphral);
        }
    }
    
    /**
     * Get the width of the video 
     * @return The width of the video
     */
    public Integer getVideoWidth() {
        if(this.videoDecoder != null) {
            return this.videoDecoder.getVideoWidth();
        }
        // Null rather than a number once destroyCodec has run.
        return null;
    }
    
    /**
     * Gets the height of the video
     * @return The height of the video
     */
    public Integer getVideoHeight() {
        if(this.videoDecoder != null) {
            return this.videoDecoder.getVideoHeight();
        }
        return null;
    }

    public void onSurfaceSizeChanged(int videoViewWidth, int videoViewHeight, int rotation) {
        if (videoRenderManager != null) {
            videoRenderManager.updateViewSize(videoViewWidth, videoViewHeight, 0, rotation);
            // Calls the frame-available handler directly with no texture after the view size
            // changes.
            videoRenderManager.onFrameAvailable(null);
        }
    }
}
