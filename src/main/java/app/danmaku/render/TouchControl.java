package app.danmaku.render;

/**
 * What the dispatcher asks of the view it draws for: whether its surface is ready, its size, and
 * to draw one frame (checkDrawTimeout returns how long the frame took in milliseconds, or -1 when
 * the view is hidden) or clear itself.
 */
public interface TouchControl {
    boolean isSurfaceReady();

    boolean isCacheEnabled();

    boolean isHardwareAccelerated();

    void clear();

    long checkDrawTimeout();

    int getWidth();

    int getHeight();
}
