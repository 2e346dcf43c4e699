package aeloader;

import java.io.File;

/**
 * Limits and place of the animation disk cache.
 */
public abstract class CacheConfig {

    /** Most files kept. */
    public abstract int getMaxCount();

    /** Most bytes kept. */
    public abstract long getMaxSize();

    public abstract File getCacheDir();
}
