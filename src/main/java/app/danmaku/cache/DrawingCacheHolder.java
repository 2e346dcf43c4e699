package app.danmaku.cache;

import android.graphics.Bitmap;

/**
 * Holds the drawing cache of one item and makes it the size asked for: a bitmap that is large
 * enough is cleared and reused (or, with checkSizeEquals, only one of exactly that size).
 */
public class DrawingCacheHolder {
    private DrawingCache cache;

    /**
     * Cache type 0 is a plain ARGB bitmap, the only kind made here. A zero size drops the cache.
     */
    public void prepare(int width, int height, int cacheType, boolean checkSizeEquals) {
        if (width <= 0 || height <= 0) {
            recycle();
            return;
        }
        if (cache != null && cache.bitmap != null && !cache.bitmap.isRecycled()) {
            boolean fits = checkSizeEquals
                    ? cache.width == width && cache.height == height
                    : cache.width >= width && cache.height >= height;
            if (fits) {
                cache.bitmap.eraseColor(0);
                return;
            }
            cache.recycle();
        }
        if (cache == null) {
            cache = new DrawingCache();
        }
        try {
            cache.attach(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        } catch (OutOfMemoryError e) {
            cache = null;
        }
    }

    public DrawingCache get() {
        return cache;
    }

    public void recycle() {
        if (cache != null) {
            cache.recycle();
            cache = null;
        }
    }
}
