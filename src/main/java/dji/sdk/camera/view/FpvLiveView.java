/*
 * Plays the Fpv video stream on a SurfaceView drawn above other windows, using an RGB 565 surface
 * that keeps the screen on. The surface callbacks drive its lifetime: creation builds a render
 * manager bound to the holder and a decoder for the Fpv stream source, size changes resize the
 * renderer, and destruction releases both.
 */
package dji.sdk.camera.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import dji.log.DJILog;
import dji.midware.media.DJIVideoDecoder;
import dji.midware.media.render.manager.RenderManager;
import dji.midware.media.render.RenderManagerFactory;
import dji.midware.natives.FPVController;
import dji.midware.usb.P3.UsbAccessoryService;

public class FpvLiveView extends SurfaceView implements SurfaceHolder.Callback {

    public static final String TAG = "FpvLiveView";
    /**
     * Null until a surface is created and again after it is destroyed.
     */
    public DJIVideoDecoder decoder;
    private RenderManager renderManager;

    public FpvLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor no callback is registered, so no decoder is ever made.
        if (isInEditMode()) {
            return;
        }
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.RGB_565);
        getHolder().setKeepScreenOn(true);
        getHolder().addCallback(this);
        DJILog.d(TAG, "addCallback");
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A new render manager and decoder are built each time the surface is created.
        renderManager = RenderManagerFactory.createRenderManager();
        renderManager.setSurface(holder, getWidth(), getHeight(), 0, 0, false, false);
        decoder = new DJIVideoDecoder(getContext(), true, renderManager, UsbAccessoryService.VideoStreamSource.Fpv);
        FPVController.native_setDecodeMode(false);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DJILog.d(TAG, "surfaceChanged");
        if (renderManager != null) {
            // The renderer takes the new surface size before it is asked to draw.
            renderManager.updateSize(width, height, 0, 0);
            renderManager.onFrameAvailable(null);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (decoder != null) {
            decoder.release();
            decoder.setSurface(null);
            decoder = null;
        }
        if (renderManager != null) {
            renderManager.release();
        }
    }
}
