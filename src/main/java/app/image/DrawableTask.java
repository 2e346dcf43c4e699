package app.image;

import app.danmaku.cache.AppContext;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuList;
import danmaku.model.DanmakuView2;
import types.DanmakuTypes;

/**
 * A loader that turns what its holder holds into items: subclasses parse in createDrawable; the
 * result is made once, on the first getDrawable, after which the holder is released. cacheKey is
 * the outcome code the subclass records (1000 for success), and tag a hint the data carried.
 * The engine (host), the play clock (textColor) and the drawer's size and densities must be set
 * before getDrawable.
 */
public abstract class DrawableTask<H extends ResourceHolder, D extends DanmakuList> {
    protected H holder;
    protected D drawable;
    protected int cacheKey;
    protected String tag;
    protected AppContext host;
    protected DanmakuConfig textColor;
    protected DanmakuView2 view;
    protected int width;
    protected int height;
    /**
     * The drawer's density.
     */
    protected float offsetX;
    protected float scaledDensity;

    public D getDrawable() {
        if (drawable != null) {
            return drawable;
        }
        drawable = createDrawable();
        releaseHolder();
        return drawable;
    }

    protected abstract D createDrawable();

    public DrawableTask<H, D> setHolder(H holder) {
        this.holder = holder;
        return this;
    }

    public DrawableTask<H, D> setHost(AppContext host) {
        // A different engine makes the items made for the earlier one stale; they can only be remade while the holder is still held.
        if (this.host != null && this.host != host && holder != null) {
            drawable = null;
        }
        this.host = host;
        return this;
    }

    public DrawableTask<H, D> setTextColor(DanmakuConfig timer) {
        this.textColor = timer;
        return this;
    }

    public DanmakuConfig getTextColor() {
        return textColor;
    }

    public DrawableTask<H, D> setView(DanmakuView2 view) {
        this.view = view;
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
            offsetX = view.getDensity();
            scaledDensity = view.getScaledDensity();
        }
        return this;
    }

    public DanmakuView2 getView() {
        return view;
    }

    public int getCacheKey() {
        return cacheKey;
    }

    public String getTag() {
        return tag;
    }

    /**
     * An empty scrolling item (it draws no text) that marks where a masked item begins.
     */
    protected BaseDanmaku createView() {
        BaseDanmaku item = host.danmakuFactory.create(DanmakuTypes.TYPE_SCROLL_RL, host);
        item.charText = "";
        item.setTiming(textColor);
        return item;
    }

    public void release() {
        releaseHolder();
    }

    protected void releaseHolder() {
        H current = holder;
        if (current != null) {
            current.release();
        }
        holder = null;
    }
}
