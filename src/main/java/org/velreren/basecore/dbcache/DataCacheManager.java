/*
 * Routes each cache operation to the BaseCache registered for an int type in a concurrent map.
 * Every method looks the type up first. When no cache is registered, saves, reloads and clears do
 * nothing, deletes return false and reads return null. The lookups use the raw BaseCache type, so
 * the compiler does not check the generic element type of the passed item or list against the
 * registered cache. The constructor is package-private, so an instance is normally obtained
 * through DataCacheController, which creates one.
 */
package org.velreren.basecore.dbcache;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 整理数据类，真正负责管理各个不同type的缓存策略（BaseCache）。
 */
public class DataCacheManager {
    /**
     * 不同的type对应不同的缓存策略
     */
    private ConcurrentHashMap<Integer, BaseCache<? extends BaseData>> mCacheTypeMap;

    DataCacheManager() {
        mCacheTypeMap = new ConcurrentHashMap<>();
    }

    /**
     * 新添加一个type的缓存
     */
    void addCacheType(int type, BaseCache<? extends BaseData> baseCache) {
        // Registering a type that already exists replaces the earlier cache for it.
        mCacheTypeMap.put(type, baseCache);
    }

    /**
     * 清空的同时也会把对应的硬盘上的数据删除
     * 清空某一个type的缓存
     */
    void clearCacheType(int type) {
        // Nothing happens for an unregistered type. Otherwise deleteAll clears the map and passes
        // the removed items to the database hook.
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            cache.deleteAll();
        }
    }

    /**
     * 删除指定的数据
     */
    public boolean deleteData(int type, String id) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            // The result is also false when the cache is registered but does not hold that ID.
            return cache.delete(id);
        } else {
            return false;
        }
    }

    /**
     * 删除指定的列表
     */
    public <T extends BaseData> boolean deleteDataList(int type, List<T> list) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            return cache.deleteList(list);
        } else {
            return false;
        }
    }

    /**
     * 获取某个type下的数据
     */
    @Nullable
    public BaseData getData(int type, String id) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            return cache.getData(id);
        } else {
            // null here means that no cache is registered for the type. A registered cache can
            // also return null when it has no such ID.
            return null;
        }
    }

    /**
     * 获取该type下的所有数据
     */
    @Nullable
    <T extends BaseData> List<T> getDataAll(int type) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            // The list comes from the subclass's getAll. Only an unregistered type makes this
            // method return null by itself.
            return cache.getAll();
        } else {
            return null;
        }
    }

    /**
     * 加载缓存
     */
    <T extends BaseData> void reloadCache(int type, List<T> list) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            cache.reloadCache(list);
        }
    }

    /**
     * 存储单个数据
     */
    <T extends BaseData> void saveData(int type, T data) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            cache.save(data);
        }
    }

    /**
     * 存储一个list的数据
     */
    <T extends BaseData> void saveDataList(int type, List<T> list) {
        BaseCache cache = mCacheTypeMap.get(type);
        if (cache != null) {
            cache.save(list);
        }
    }
}
