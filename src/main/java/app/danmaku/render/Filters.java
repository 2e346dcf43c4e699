package app.danmaku.render;

import app.danmaku.cache.AppContext;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;

/**
 * Filters that hide items: each is registered on the AppContext under a name and asked for every
 * item before it is drawn.
 */
public class Filters {

    /**
     * A filter set by one value (a mode, a level, a list).
     */
    public abstract static class ValueFilter<T> {
        /**
         * True when the item is to be hidden.
         */
        public abstract boolean shouldApply(BaseDanmaku danmaku, int type, int position, DanmakuConfig timer,
                                            boolean fromCache, AppContext context);

        public abstract void setMode(T mode);
    }
}
