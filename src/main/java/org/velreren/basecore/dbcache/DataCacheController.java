/*
 * Process-wide entry point that forwards each call unchanged to the one DataCacheManager created
 * with it. Callers first register a BaseCache under an int type with addCacheType. Later calls
 * that pass the same type reach that cache. For a type that was never registered, the manager's
 * rules apply: writes do nothing, deletes return false and reads return null.
 */
package org.velreren.basecore.dbcache;

import java.util.List;

/**
 * 对外暴露的类，进行初始化和具体使用，基本上只要调用这里的方法即可完成缓存的使用
 */
public class DataCacheController {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a reference to a
     * controller that is only partly constructed.
     */
    private static volatile DataCacheController instance;
    private DataCacheManager mDataCacheManager;

    private DataCacheController() {
        mDataCacheManager = new DataCacheManager();
    }

    public static DataCacheController getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check, under
        // the lock, stops two threads that both saw null from each creating a controller.
        if (instance == null) {
            synchronized (DataCacheController.class) {
                if (instance == null) {
                    instance = new DataCacheController();
                }
            }
        }
        return instance;
    }

    /**
     * 新添加一个type的缓存
     */
    public void addCacheType(int type, BaseCache<? extends BaseData> baseCache) {
        mDataCacheManager.addCacheType(type, baseCache);
    }

    /**
     * 清空的同时也会把对应的硬盘上的数据删除
     * 清空某一个type的缓存
     */
    public void cleanCacheType(int type) {
        // This goes through BaseCache.deleteAll, so the subclass database delete hook runs as well
        // as the map clear.
        mDataCacheManager.clearCacheType(type);
    }

    /**
     * 删除指定的数据
     */
    public boolean deleteData(int type, String id) {
        return mDataCacheManager.deleteData(type, id);
    }

    /**
     * 删除指定的列表
     */
    public <T extends BaseData> boolean deleteDataList(int type, List<T> list) {
        return mDataCacheManager.deleteDataList(type, list);
    }

    public BaseData getData(int type, String id) {
        return mDataCacheManager.getData(type, id);
    }

    public <T extends BaseData> List<T> getDataAll(int type) {
        return mDataCacheManager.getDataAll(type);
    }

    public <T extends BaseData> void saveData(int type, T data) {
        mDataCacheManager.saveData(type, data);
    }

    public <T extends BaseData> void saveDataList(int type, List<T> list) {
        mDataCacheManager.saveDataList(type, list);
    }

    public <T extends BaseData> void reloadCache(int type, List<T> list) {
        mDataCacheManager.reloadCache(type, list);
    }
}
