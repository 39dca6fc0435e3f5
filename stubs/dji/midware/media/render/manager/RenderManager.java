package dji.midware.media.render.manager;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * Stand-in for the OpenGL renderer that draws decoded frames on a surface: it keeps the sizes it is given and
 * draws nothing.
 */
public class RenderManager {
    protected int videoWidth;
    protected int videoHeight;

    public void setSurface(SurfaceHolder holder, int width, int height, int x, int y, boolean mirrored, boolean rotated) {
        // Holder, offsets and both flags are ignored; width and height become the video size.
        updateSize(width, height, x, y);
    }

    public void updateSize(int width, int height, int x, int y) {
        videoWidth = width;
        videoHeight = height;
    }

    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void release() {
    }
}
