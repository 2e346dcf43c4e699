package danmaku.model;

import app.danmaku.cache.AppContext;

/**
 * An item pinned at the top (kind 5) or bottom (kind 4) of the view, centred, for its duration.
 */
public class FixedDanmaku extends BaseDanmaku2 {
    private final int kind;

    public FixedDanmaku(AppContext context, int kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Centred in the view for the whole of its duration.
     */
    @Override
    protected float getLeftAt(DanmakuView2 view, long time) {
        return (view.getWidth() - paintWidth) / 2f;
    }

    @Override
    public int getTextMode() {
        return kind;
    }
}
