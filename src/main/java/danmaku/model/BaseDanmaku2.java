package danmaku.model;

import app.danmaku.cache.AppContext;

/**
 * An item that scrolls from the right edge to the left one over its duration. Its bounds are
 * read through BaseDanmaku's getters: getHeight is the left edge, getTextAlpha the top,
 * getDisplayWidth the right edge and getPadding the bottom.
 */
public abstract class BaseDanmaku2 extends BaseDanmaku {
    /**
     * Data that some kinds carry besides their text (a url, or a list of urls).
     */
    public Object payload;
    protected float x;
    protected float y = -1;
    protected float scaleFactor = 1f;
    private final float[] rect = new float[4];

    public BaseDanmaku2() {
    }

    /**
     * Takes the scroll duration and the shared state of the engine the item belongs to.
     */
    public BaseDanmaku2(AppContext context) {
        if (context != null) {
            this.config = context.getScrollDuration();
            this.state = context.getState();
        }
    }

    /**
     * Places the item on the line at top y for the current time, and tells onDisplay while it is
     * on screen.
     */
    @Override
    public void layout(DanmakuView2 view, float offsetX, float offsetY) {
        long now = timeline == null ? getTimeNow() : timeline.timeMs;
        long elapsed = now - getTimeNow();
        this.y = offsetY;
        if (config != null && elapsed >= 0 && elapsed <= config.defaultDuration) {
            this.x = getLeftAt(view, now);
            onDisplay(view, this.x, this.y);
        } else {
            this.x = view.getWidth();
            onDetach(view, false);
        }
    }

    /**
     * The left edge at the given time: the item enters at the right edge and has left the screen
     * when its duration ends.
     */
    protected float getLeftAt(DanmakuView2 view, long time) {
        long elapsed = time - getTimeNow();
        long duration = config == null || config.defaultDuration <= 0 ? 1 : config.defaultDuration;
        float step = (view.getWidth() + paintWidth) / (float) duration;
        return view.getWidth() - elapsed * step;
    }

    @Override
    public float[] measure(DanmakuView2 view, long now) {
        float left = getLeftAt(view, now);
        rect[0] = left;
        rect[1] = y;
        rect[2] = left + paintWidth;
        rect[3] = y + paintHeight;
        return rect;
    }

    @Override
    public float getHeight() {
        return x;
    }

    @Override
    public float getTextAlpha() {
        return y;
    }

    @Override
    public float getDisplayWidth() {
        return x + paintWidth;
    }

    @Override
    public float getPadding() {
        return y + paintHeight;
    }

    /**
     * The height of the drawn text.
     */
    public float getFloatValue() {
        return paintHeight;
    }

    /**
     * Scrolling from right to left.
     */
    @Override
    public int getTextMode() {
        return 1;
    }

    @Override
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getViewType() {
        return getTextMode();
    }

    /**
     * Fetches the pictures the item shows.
     */
    public void preloadImages() {
        render();
    }

    /**
     * Called by layout while the item is on screen, at its current place.
     */
    public void onDisplay(DanmakuView2 view, float offsetX, float offsetY) {
    }

    /**
     * Called by layout once the item is off screen.
     */
    public void onDetach(DanmakuView2 view, boolean isHit) {
    }
}
