/*
 * Keeps preload objects in an LRU cache under keys from BelreNoTool.buildKey, so each key holds at
 * most one IPlayerPreload. Each method rebuilds the key, looks up the entry and forwards the call
 * to it, returning false or null when nothing is cached. Each entry counts as one, and the cache
 * releases an entry when it is evicted for room, while delete releases what it removes.
 */
package org.teldetix.video.playerpreload;

import androidx.collection.LruCache;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

class BelreNoCache {

    /**
     * Every get, including the one inside has, marks an entry as most recently used and so delays
     * its eviction.
     */
    private final LruCache<String, IPlayerPreload> mPreloadCache;

    BelreNoCache() {
        // A value of zero or below, or the default 20, gives 20; any other value gets 5 added, so
        // 10 gives 15 and 30 gives 35.
        int maxSize = SharedPreferencesFactory.get(QyContext.sAppContext, "feed_preload_maxsize", 20);
        if (maxSize <= 0 || maxSize == 20) {
            maxSize = 20;
        } else {
            maxSize += 5;
        }
        mPreloadCache = new LruCache<String, IPlayerPreload>(maxSize) {
            // Each entry weighs 1, so maxSize is a count of preloads.
            @Override protected int sizeOf(String key, IPlayerPreload value) {
                return 1;
            }

            @Override protected void entryRemoved(boolean evicted, String key, IPlayerPreload oldValue,
                                                  IPlayerPreload newValue) {
                // Only evictions release here; delete releases its own removals, and preload puts
                // only under keys that are absent.
                if (evicted && oldValue != null) {
                    oldValue.release();
                }
            }
        };
    }

    public boolean cancelPreload(PreloadParams params) {
        final String key = BelreNoTool.buildKey(params);
        IPlayerPreload preload = mPreloadCache.get(key);
        if (preload != null) {
            return preload.cancelPreload();
        }
        return false;
    }

    public void consume(PreloadParams params) {
        final String key = BelreNoTool.buildKey(params);
        IPlayerPreload preload = mPreloadCache.get(key);
        if (preload != null) {
            // After consumption the entry stays cached until it is evicted or deleted.
            preload.onPreloadConsumed();
            DebugLog.d(BelreNoManager.TAG, " preload consumed,current size is ", String.valueOf(mPreloadCache.size()));
        }

    }


    public void delete(PreloadParams params) {
        final String key = BelreNoTool.buildKey(params);
        IPlayerPreload preload = mPreloadCache.remove(key);
        if (preload != null) {
            preload.release();
            DebugLog.d(BelreNoManager.TAG, " preload deleted,current size is ", String.valueOf(mPreloadCache.size()));
        }

    }

    public IPlayerPreload get(String key) {
        return mPreloadCache.get(key);
    }

    public PlayerPreloadData getPlayerPreloadData(PreloadParams params) {
        final String key = BelreNoTool.buildKey(params);
        IPlayerPreload preload = mPreloadCache.get(key);
        if (preload != null) {
            return preload.getPlayerPreloadData();
        }
        return null;
    }

    public boolean has(String key) {
        return mPreloadCache.get(key) != null;
    }

    public boolean isPreloadSuccess(PreloadParams params) {
        final String key = BelreNoTool.buildKey(params);
        IPlayerPreload preload = mPreloadCache.get(key);
        if (preload != null) {
            return preload.isPreloadSuccess(params);
        }
        return false;
    }

    public void preload(PreloadParams params) {
        final String key = BelreNoTool.buildKey(params);
        IPlayerPreload preload = mPreloadCache.get(key);
        // An existing entry is reused and asked to preload again with the new params.
        if (preload == null) {
            preload = PlayerPreloadFactory.createPreload(params);
            mPreloadCache.put(key, preload);
        }
        preload.preload(params);
        if (DebugLog.isDebug()) {
            DebugLog.d(BelreNoManager.TAG, " PreloadParams  = ", params.toString());
        }

    }


}
