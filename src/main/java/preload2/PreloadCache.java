/*
 * LRU pool of PreloadHandlers keyed by PreloadUtils.buildCacheKey, with its size limit read from a
 * SharedPreferences setting. preload reuses the handler for a key or creates and stores a new one,
 * then starts it. Handlers pushed out by capacity are released.
 */
package preload2;

import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import android.util.LruCache;

class PreloadCache {
    /**
     * 预加载缓存池
     * <p>
     * key : type~aid~tvid 来区分不同预加载控制器
     */
    private final LruCache<String,PreloadHandler> cache;


    PreloadCache() {
        int configSize = SharedPrefUtil.getIntFromSp(QyContext.getAppContext(),
                "feed_preload_maxsize", 20, "qy_media_player_sp");
        int maxSize;
        // Non-positive values and the default 20 keep the limit at 20; any other value gets 5
        // extra slots, so 30 becomes 35.
        if (configSize <= 0 || configSize == 20) {
            maxSize = 20;
        } else {
            maxSize = configSize + 5;
        }
        this.cache = new LruCache<String, PreloadHandler>(maxSize) {
            @Override
            protected int sizeOf(String key, PreloadHandler value) {
                // Each entry counts as one, so maxSize is a plain handler count.
                return 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, PreloadHandler oldValue, PreloadHandler newValue) {
                // Only capacity evictions release a handler; replacing it through put or removing
                // it explicitly does not.
                if (evicted && oldValue != null) {
                    oldValue.release();
                }
            }
        };
    }

    public PreloadHandler get(String key) {
        return this.cache.get(key);
    }

    public boolean contains(String key) {
        return cache.get(key) != null;
    }

    public void preload(PreloadParams arguments) {
        String key = PreloadUtils.buildCacheKey(arguments);
        PreloadHandler handler = cache.get(key);
        if (handler == null) {
            handler = PreloadHandlerFactory.create(arguments);
            // The handler is stored before start, so inserting it can evict and release the least
            // recently used handler first.
            cache.put(key, handler);
        }
        handler.start(arguments);
        if (DebugLog.isDebug()) {
            DebugLog.d("BelreNoManager", " PreloadParams  = ", arguments.toString());
        }
    }
}
