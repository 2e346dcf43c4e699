package org.velreren.basecore.dbcache;

import java.util.List;

/**
 * A cache of one type of data that DbCacheManager registers and reaches by its type.
 */
public interface ICache<T extends BaseData> {
    void init();

    void save(List<T> list);

    T getData(String id);

    List<T> getAll();

    boolean delete(String id);

    boolean deleteList(List<T> list);

    void deleteAll();
}
