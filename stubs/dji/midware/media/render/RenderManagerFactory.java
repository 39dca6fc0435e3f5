package dji.midware.media.render;

import dji.midware.media.render.manager.RenderManager;

/** Stand-in for the factory of the OpenGL renderers: it makes the renderer stand-in. */
public class RenderManagerFactory {

    public static RenderManager createRenderManager() {
        // A new manager on every call; none is shared.
        return new RenderManager();
    }
}
