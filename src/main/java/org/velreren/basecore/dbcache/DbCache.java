package org.velreren.basecore.dbcache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A BaseCache whose subclasses write through to storage with the persistent* methods.
 */
public abstract class DbCache<T extends BaseData> extends BaseCache<T> implements ICache<T> {
    /** The same map as cacheMap, under the name the subclasses use. */
    protected final ConcurrentHashMap<String, T> mCacheData = cacheMap;

    protected abstract void persistentSave(T data);

    protected abstract void persistentSaveList(List<T> list);

    protected abstract void persistentDelete(T data);

    protected abstract void persistentDeleteList(List<T> list);

    @Override
    protected void insertToDb(T data) {
        persistentSave(data);
    }

    @Override
    protected void insertListToDb(List<T> list) {
        persistentSaveList(list);
    }

    @Override
    protected void deleteFromDb(T data) {
        persistentDelete(data);
    }

    @Override
    protected void deleteListFromDb(List<T> list) {
        persistentDeleteList(list);
    }
}
