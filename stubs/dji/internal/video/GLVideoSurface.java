package dji.internal.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import dji.midware.media.render.RenderManagerFactory;
import dji.midware.media.render.manager.RenderManager;

/**
 * Stand-in for the OpenGL surface that shows the main camera's live video: a plain surface that makes the render
 * manager stand-in when the surface is created, hands it to its listener, sizes it when the surface changes and
 * tells the listener when the surface goes. It draws nothing.
 */
public class GLVideoSurface extends SurfaceView implements SurfaceHolder.Callback {
    private RenderListener renderListener;
    private RenderManager renderManager;
    private int rotateDegree;

    /** Told when the surface's renderer is made (it returns the decoder feeding it), sized, and gone. */
    public interface RenderListener {
        LiveVideoDecoder onRenderCreated(RenderManager renderManager);

        void onRenderCreatedPrepared();

        void onRenderDestroy();
    }

    public GLVideoSurface(Context context) {
        super(context);
    }

    /**
     * No surface callback arrives until this registers the view with its holder, so no render
     * manager is made before then.
     */
    public void initSurface() {
        getHolder().addCallback(this);
    }

    public void setRenderListener(RenderListener listener) {
        renderListener = listener;
    }

    public void setRotateDegree(int degree) {
        rotateDegree = degree;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        renderManager = RenderManagerFactory.createRenderManager();
        if (renderListener != null) {
            renderListener.onRenderCreated(renderManager);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderManager != null) {
            // Only whether rotateDegree is nonzero is passed on, with zero offsets and no
            // mirroring.
            renderManager.setSurface(holder, width, height, 0, 0, false, rotateDegree != 0);
        }
        if (renderListener != null) {
            renderListener.onRenderCreatedPrepared();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderManager = null;
        if (renderListener != null) {
            renderListener.onRenderDestroy();
        }
    }
}
