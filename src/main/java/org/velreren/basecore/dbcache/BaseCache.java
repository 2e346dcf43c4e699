/*
 * Keeps an in-memory map from each item's ID to the item, and pairs each change with a subclass
 * hook that mirrors it to a database. The save methods write into the map first and then call
 * insertToDb or insertListToDb. The delete methods remove from the map before calling the delete
 * hooks, so getData reflects the change even if a hook is slow. cleanCacheOnly empties the map
 * without calling any hook. Loading, listing and batch deletion are left to subclasses through
 * init, reloadCache, getAll and deleteList.
 */
package org.velreren.basecore.dbcache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 针对cache的抽象类，基于ConcurrentHashMap<String, T extends BaseData>实现
 */
public abstract class BaseCache<T extends BaseData> {
    protected ConcurrentHashMap<String, T> cacheMap = new ConcurrentHashMap<>();

    /**
     * 初始化
     */
    public abstract void init();

    /**
     * 保存一个数据到cacheMap（以及数据库）中
     */
    public void save(T data) {
        // Saving a second item with the same ID replaces the cached object under that key.
        cacheMap.put(data.getID(), data);
        insertToDb(data);
    }

    /**
     * 保存一个列表的数据到cacheMap（以及数据库）中
     */
    public void save(List<T> list) {
        for (T data : list) {
            cacheMap.put(data.getID(), data);
        }
        insertListToDb(list);
    }

    /**
     * 插入数据到数据库，子类实现
     */
    protected abstract void insertToDb(T data);

    /**
     * 插入数据到数据库，子类实现
     */
    protected abstract void insertListToDb(List<T> list);

    /**
     * 删除指定的数据
     */
    public boolean delete(String id) {
        // remove returns the previous value, so the database hook runs only for an ID that was
        // actually cached. An unknown or already-deleted ID skips the hook and returns false.
        BaseData baseData = cacheMap.remove(id);
        if (baseData != null) {
            deleteFromDb((T) baseData);
        }
        return baseData != null;
    }

    /**
     * 删除全部数据（缓存以及数据库）
     */
    public void deleteAll() {
        // The values are copied before clearing so the batch hook still receives every item that
        // was removed.
        ArrayList<T> list = new ArrayList<>(cacheMap.values());
        cacheMap.clear();
        deleteListFromDb(list);
    }

    public abstract boolean deleteList(List<T> list);

    /**
     * 从数据库删除一条数据，子类实现
     */
    protected abstract void deleteFromDb(T data);

    /**
     * 删除多条数据，提供批量入口，子类实现
     */
    protected abstract void deleteListFromDb(List<T> list);

    /**
     * 获取数据
     */
    public T getData(String id) {
        return cacheMap.get(id);
    }

    /**
     * 获取全部数据
     */
    public abstract List<T> getAll();

    /**
     * 清理缓存但是不影响数据库
     */
    public void cleanCacheOnly() {
        cacheMap.clear();
    }

    /**
     * 初始化或者更新本地ConcurrentHashMap中的数据
     */
    public abstract void reloadCache(List<T> list);
}
