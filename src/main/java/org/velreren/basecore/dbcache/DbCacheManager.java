package org.velreren.basecore.dbcache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one registered cache per type and routes each call to it. Calls on an unregistered type
 * do nothing and return null or false.
 */
public class DbCacheManager {
    private static volatile DbCacheManager instance;

    private final ConcurrentHashMap<Integer, ICache> caches = new ConcurrentHashMap<>();

    private DbCacheManager() {
    }

    public static DbCacheManager getInstance() {
        if (instance == null) {
            synchronized (DbCacheManager.class) {
                if (instance == null) {
                    instance = new DbCacheManager();
                }
            }
        }
        return instance;
    }

    /** Registering a type again replaces its earlier cache. */
    public void register(int type, ICache<? extends BaseData> cache) {
        caches.put(type, cache);
    }

    public BaseData get(int type, String id) {
        ICache cache = caches.get(type);
        return cache != null ? cache.getData(id) : null;
    }

    public BaseData query(int type, String id) {
        return get(type, id);
    }

    /** All items of the type, in the cache's own order; null for an unregistered type. */
    public List getAll(int type) {
        ICache cache = caches.get(type);
        return cache != null ? cache.getAll() : null;
    }

    public void saveAll(int type, List<? extends BaseData> list) {
        ICache cache = caches.get(type);
        if (cache != null) {
            cache.save(list);
        }
    }

    public void putAll(int type, List<? extends BaseData> list) {
        saveAll(type, list);
    }

    public boolean delete(int type, String id) {
        ICache cache = caches.get(type);
        return cache != null && cache.delete(id);
    }

    public boolean remove(int type, String id) {
        return delete(type, id);
    }

    public boolean delete(int type, List<? extends BaseData> list) {
        ICache cache = caches.get(type);
        return cache != null && cache.deleteList(list);
    }

    public boolean removeAll(int type, List<? extends BaseData> list) {
        return delete(type, list);
    }

    /** Empties the type's cache and its stored copy. */
    public void deleteAll(int type) {
        ICache cache = caches.get(type);
        if (cache != null) {
            cache.deleteAll();
        }
    }

    public void clear(int type) {
        deleteAll(type);
    }
}
