package org.teldetix.video.tools;

import android.util.LruCache;

/**
 * A small least-recently-used cache (holding at most the given number of entries) that can be
 * emptied at once.
 */
public class PreloadCache<K, V> extends LruCache<K, V> {

    public PreloadCache(int maxSize) {
        super(maxSize);
    }

    /** Removes every entry. */
    public void clear() {
        evictAll();
    }
}
