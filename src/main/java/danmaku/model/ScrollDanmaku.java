package danmaku.model;

import app.danmaku.cache.AppContext;

/**
 * A plain item that scrolls from the right edge to the left one (kind 1).
 */
public class ScrollDanmaku extends BaseDanmaku2 {
    public ScrollDanmaku(AppContext context) {
        super(context);
    }
}
