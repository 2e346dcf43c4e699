package app.danmaku.cache;

import danmaku.model.BaseDanmaku;

/**
 * Told by a drawer when it has measured an item.
 */
public interface DlanCallback {
    void onMeasured(BaseDanmaku item);
}
