package dji.midware.media.render;

import dji.midware.media.render.manager.VideoRenderManager;

/** Stand-in for the factory of the renderers that draw on an app's SurfaceTexture: it makes the renderer stand-in. */
public class VideoRenderFactory {

    public static VideoRenderManager getRenderManager() {
        // A new manager on every call.
        return new VideoRenderManager();
    }
}
