/*
 * Base for danmaku stylers, holding the view and config given at construction; applyTextStyle sets
 * a paint's text size from the danmaku scale and turns on anti-aliasing.
 */
package danmaku.model;

import android.graphics.Paint;

import app.danmaku.cache.DanmakuRenderer;

public abstract class DanmakuStyler {
    protected DanmakuConfig config;
    protected DanmakuView2 view;

    public DanmakuStyler(DanmakuView2 view, DanmakuConfig config) {
        this.view = view;
        this.config = config;
    }

    /**
     * Changes the passed paint in place; the text size is getScale() as-is, with no conversion
     * here.
     */
    protected void applyTextStyle(BaseDanmaku danmaku, DrawCanvas<?> canvas, Paint paint, boolean isStyle, DanmakuRenderer.PaintConfig paintConfig) {
        paint.setTextSize(danmaku.getScale());
        paint.setAntiAlias(true);
    }
}
