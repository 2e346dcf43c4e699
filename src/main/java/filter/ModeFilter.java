/*
 * Decides whether a danmaku item is filtered by display mode, using the colored flag from the
 * item's attached DanmakuExtra and the item's own outlined flag. setMode stores the mode that
 * later shouldApply calls read, and every match also sets a bit in the item's renderingFlags.
 */
package filter;

import app.danmaku.cache.AppContext;
import app.danmaku.render.Filters;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuExtra;

/**
 * 按样式过滤弹幕
 */
public class ModeFilter extends Filters.ValueFilter<Integer> {

    private Integer mode;

    @Override
    public boolean shouldApply(BaseDanmaku danmaku, int type, int position, DanmakuConfig danmakuConfig, boolean fromCache, AppContext appContext) {
        boolean ret = false;
        Object object = danmaku.getAttachedObject();
        boolean isColorDanmaku = false;
        if (null != object && object instanceof DanmakuExtra) {
            DanmakuExtra danmakuExtra = (DanmakuExtra) object;
            isColorDanmaku = danmakuExtra.isColored();
        }
        // A null mode acts as 0. Only 1 and 2 can match: 1 matches colored items, and 2 matches
        // outlined or colored ones. For example, an outlined plain item matches under 2 but not
        // under 1.
        int showMode = mode == null ? 0 : mode;
        if (showMode == 1 && isColorDanmaku) {
// 彩色弹幕
            ret = true;
        } else if (showMode == 2 && (danmaku.isOutlinedFlag() || isColorDanmaku)) {
// 描边弹幕
            ret = true;
        }
        if (ret) {
            // 标记命中过滤的弹幕
            danmaku.renderingFlags |= 0x1000000;
        }
        return ret;
    }

    @Override
    public void setMode(Integer mode) {
        this.mode = mode;
    }
}
