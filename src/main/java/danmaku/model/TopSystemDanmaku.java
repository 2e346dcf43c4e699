/*
 * System danmaku that behaves like its parent but reports view type 12 instead of 8.
 */
package danmaku.model;

import app.danmaku.cache.AppContext;

public class TopSystemDanmaku extends SystemDanmaku {
    public TopSystemDanmaku(AppContext context) {
        super(context);
    }

    @Override
    public int getViewType() {
        return 12;
    }
}
