package player.preload2;

import android.util.LruCache;

/** The preload manager's LRU cache of videos by tv id, which tells a listener of each removal. */
public class LruCache2<K, V> extends LruCache<K, V> {

    /** Told when a video leaves the cache, evicted or removed. */
    public interface RemovalListener {
        void onEntryRemoved(boolean isEvicted, String key, PlayVideoData oldValue);
    }

    private RemovalListener removalListener;

    public LruCache2(int maxSize) {
        super(maxSize);
    }

    public void setRemovalListener(RemovalListener listener) {
        removalListener = listener;
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        if (removalListener != null && key instanceof String && oldValue instanceof PlayVideoData) {
            removalListener.onEntryRemoved(evicted, (String) key, (PlayVideoData) oldValue);
        }
    }
}
