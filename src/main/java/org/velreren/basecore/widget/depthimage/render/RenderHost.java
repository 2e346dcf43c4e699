package org.velreren.basecore.widget.depthimage.render;

/**
 * The view a depth image renders in: it runs work on its GL thread and draws a new frame on
 * request.
 */
public interface RenderHost {

    /** Runs task on the GL thread. */
    void glPost(Runnable task);

    /** Draws a new frame. */
    void requestRender();
}
