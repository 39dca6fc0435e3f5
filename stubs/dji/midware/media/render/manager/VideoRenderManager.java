package dji.midware.media.render.manager;

import android.graphics.SurfaceTexture;

/**
 * Stand-in for the OpenGL renderer that draws decoded frames on an app's SurfaceTexture: it keeps the video
 * size it is given and draws nothing.
 */
public class VideoRenderManager extends RenderManager {

    public void init(SurfaceTexture surfaceTexture, int width, int height, int x, int y) {
        // The texture and offsets are ignored.
        updateSize(width, height, x, y);
    }

    /** The view's size changes where the video is shown, not the video's size. */
    public void updateViewSize(int width, int height, int x, int rotation) {
    }
}
