/*
 * Replaces the GL thread with direct calls on the caller's thread. setRenderer keeps the renderer,
 * queueEvent runs the event at once, and requestRender draws a frame straight away. That frame is
 * preceded by onSurfaceCreated the first time only.
 */
package torlevio.gallery.oppogallery.igallery;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the device's OpenGL ES surface, on the host's side (named in robolectric.properties):
 * Robolectric has no GL thread and no EGL surface, so this keeps the renderer it is given, runs
 * queued events at once, and on a render request draws one frame on the calling thread. The GL calls
 * themselves do nothing under Robolectric, so the pixels read back from a frame are blank.
 */
@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView {

    /**
     * Stays null until setRenderer is called. requestRender depends on it being set first.
     */
    private GLSurfaceView.Renderer renderer;
    /**
     * Ensures onSurfaceCreated runs exactly once, before the first frame.
     */
    private boolean surfaceCreated;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /** There is no GL thread to tell: every request below renders at once. */
    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        // Runs synchronously, so work queued for GL has finished before queueEvent returns.
        event.run();
    }

    @Implementation
    protected void requestRender() {
        if (!surfaceCreated) {
            surfaceCreated = true;
            // The renderer receives null for both the GL object and the config.
            renderer.onSurfaceCreated(null, null);
        }
        // Every request draws immediately with a null GL object. Two requests give two frames.
        renderer.onDrawFrame(null);
    }
}
