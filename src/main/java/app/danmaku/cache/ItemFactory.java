package app.danmaku.cache;

import danmaku.model.BaseDanmaku;
import danmaku.model.FixedDanmaku;
import danmaku.model.ScrollDanmaku;
import types.DanmakuTypes;

/**
 * Makes the items of an engine by kind: pinned at the bottom (4) or top (5), otherwise scrolling
 * from right to left. Each takes the engine's scroll duration and shared state.
 */
public class ItemFactory {
    public BaseDanmaku create(int type, AppContext context) {
        if (type == DanmakuTypes.TYPE_FIX_BOTTOM || type == DanmakuTypes.TYPE_FIX_TOP) {
            return new FixedDanmaku(context, type);
        }
        return new ScrollDanmaku(context);
    }
}
