/*
 * Hands out color and shadow drawables from a shared object pool with one slot per DrawableType
 * ordinal, building fresh ones while the pool is unavailable. The first request starts the pool's
 * asynchronous setup; helperCache stays null until that setup finishes, so early callers get new
 * drawables.
 */
package app.ui.drawable;

import android.graphics.drawable.ColorDrawable;

import app.layout2.Logger2;
import app.pool.ObjectPool;
import app.ui.shadow.DefaultShadowDrawable;
import app.ui.shadow.ShadowDrawable;

public class CardViewHelper {

    /**
     * Maximum pooled objects for each drawable type.
     */
    private static int cacheSize = 64;

    private static volatile ObjectPool helperCache ;
    /**
     * Set on the first initPool call so later calls return null at once instead of starting a
     * second setup.
     */
    private static volatile boolean initialized;

    private enum DrawableType{
        GradientDrawable,
        ColorDrawable,
        ShadowDrawable
    }

    public static ColorDrawable createColorDrawable() {
        ObjectPool pool = getCachedPool();
        if (pool != null) {
            // The ordinal picks the slot that initPool gave a ColorDrawableFactory.
            return (ColorDrawable) pool.obtain(DrawableType.ColorDrawable.ordinal());
        }
        return new ColorDrawable();
    }

    public static ShadowDrawable createShadowDrawable() {
        ObjectPool pool = getCachedPool();
        if (pool != null) {
            // The pool's shadow slot is filled by ShadowDrawableFactory, which also makes
            // DefaultShadowDrawable, matching the fallback below.
            return (ShadowDrawable) pool.obtain(DrawableType.ShadowDrawable.ordinal());
        }
        return new DefaultShadowDrawable();
    }

    private static ObjectPool getCachedPool() {
        ObjectPool pool = helperCache;
        if (pool == null) {
            pool = initPool();
        }
        return pool;
    }

    // The pool is only published once its asynchronous setup has run; until then callers get null.
    private static ObjectPool initPool() {
        // After the first call this always returns null, but getCachedPool reads helperCache
        // first, so it only matters while setup is still running.
        if (initialized) {
            return null;
        }
        initialized = true;

        synchronized (CardViewHelper.class) {
            if (helperCache != null) {
                return helperCache;
            }
            // One slot per enum constant, three here.
            final ObjectPool helpCache = new ObjectPool(DrawableType.values().length);
            helpCache.initAsync(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug("CardViewHelper", "init.....................");
                    helpCache.setMaxSize(DrawableType.GradientDrawable.ordinal(), cacheSize);
                    helpCache.setFactory(DrawableType.GradientDrawable.ordinal(), new GradientDrawableFactory());
                    helpCache.setMaxSize(DrawableType.ColorDrawable.ordinal(), cacheSize);
                    helpCache.setFactory(DrawableType.ColorDrawable.ordinal(), new ColorDrawableFactory());
                    helpCache.setMaxSize(DrawableType.ShadowDrawable.ordinal(), cacheSize);
                    helpCache.setFactory(DrawableType.ShadowDrawable.ordinal(), new ShadowDrawableFactory());
                    // Publishing the pool last, after every slot has a size and factory, means
                    // readers of the volatile field never see a half-configured pool.
                    helperCache = helpCache;
                }
            });
        }
        // The pool is still being set up, so the caller builds its own drawable.
        return null;
    }
}
