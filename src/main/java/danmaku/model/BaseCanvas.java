/*
 * Abstract canvas adapter that draws danmaku onto a target of type T. Subclasses supply drawing,
 * paint configuration, colour, stroke, alpha, speed and release, while hardware acceleration
 * defaults to off.
 */
package danmaku.model;

import app.danmaku.cache.DanmakuDrawer;

public abstract class BaseCanvas<T, F> implements DanmakuView2 {
    public abstract void setTarget(T t);
    public abstract void draw(BaseDanmaku danmaku, T canvas, float left, float top, boolean selected);
    public abstract void setAlpha(int alpha);
    public abstract void release();
    public abstract void setPaintConfig(DanmakuDrawer paintConfig);
    public abstract DanmakuDrawer getPaintConfig();
    public abstract void setColor(int color);
    public abstract int getColor();
    public abstract void setStrokeColor(int color);
    public abstract void setSpeed(float speed);
    public abstract float getSpeed();

    /**
     * Returns false unless a subclass overrides it.
     */
    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }
}
