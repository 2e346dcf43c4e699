package parser;

import app.danmaku.cache.DanmakuArrayList;
import app.image.DrawableTask;
import app.image.ResourceHolder;
import danmaku.model.DanmakuList;

/**
 * The data source a danmaku view starts with: none of its own. The items arrive later, part by
 * part, from the fetch handlers, so this gives an empty list.
 */
public class DanmakuParser extends DrawableTask<ResourceHolder, DanmakuList> {
    @Override
    protected DanmakuList createDrawable() {
        cacheKey = 1000;
        return new DanmakuArrayList();
    }
}
