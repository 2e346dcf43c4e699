package danmaku.model;

/**
 * What lays out and draws items (DanmakuRenderer): the size and densities of the drawing area,
 * and the per-item calls. BaseDanmaku.accept draws an item through drawDanmaku and drawTo prepares
 * it through drawItem.
 */
public interface DanmakuView2 {
    void setSize(int width, int height);

    int getWidth();

    int getHeight();

    void setTextParams(float density, int densityDpi, float scaledDensity, boolean useDensity);

    float getDensity();

    int getDpi();

    float getScaledDensity();

    void setAlpha2(int alpha);

    int getAlpha();

    int getMaxBitmapWidth();

    int getMaxBitmapHeight();

    boolean isHardwareAccelerated();

    void setHardwareAccelerated(boolean enable);

    /**
     * Measures and prepares an item for drawing; reset measures it again.
     */
    void drawItem(BaseDanmaku item, boolean reset);

    /**
     * Draws an item and returns how it was drawn.
     */
    int drawDanmaku(BaseDanmaku item);

    void releaseItem(BaseDanmaku item);

    /**
     * The height of one line of items, in pixels.
     */
    float getLineHeight();

    /**
     * Drawing caches are plain ARGB bitmaps (type 0), drawn at the target's origin.
     */
    default int getCacheType() {
        return 0;
    }

    default float getOffsetX() {
        return 0;
    }

    default float getOffsetY() {
        return 0;
    }
}
