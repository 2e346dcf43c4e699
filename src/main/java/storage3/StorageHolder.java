/*
 * Supplies process-wide DbManager and CollectionUpdateOperator instances, each built lazily from
 * the application context on first use, and lets callers swap either one in.
 */
package storage3;

import android.annotation.SuppressLint;

import collection.CollectionUpdateOperator;
import collection.DbManager;

import org.velreren.context.QyContext;

/**
 * 存储实例管理类
 */
public class StorageHolder {
    /**
     * volatile so the double-checked lock in the getters publishes a fully built instance to other
     * threads.
     */
    private static volatile DbManager dbInstance;
    @SuppressLint("StaticFieldLeak")
    private static volatile CollectionUpdateOperator cacheInstance;

    public static DbManager getDbInstance() {
        if (dbInstance == null) {
            synchronized (StorageHolder.class) {
                if (dbInstance == null) {
                    dbInstance = new DbManager(QyContext.getAppContext());
                }
            }
        }

        return dbInstance;
    }

    public static CollectionUpdateOperator getCacheInstance() {
        if (cacheInstance == null) {
            synchronized (StorageHolder.class) {
                if (cacheInstance == null) {
                    cacheInstance = new CollectionUpdateOperator(QyContext.getAppContext());
                }
            }
        }

        return cacheInstance;
    }

    /**
     * Assigns without taking the lock; passing null makes the next getter build a new instance.
     */
    public static void setDbInstance(DbManager dbManager) {
        StorageHolder.dbInstance = dbManager;
    }

    public static void setCacheInstance(CollectionUpdateOperator updateInterface) {
        StorageHolder.cacheInstance = updateInterface;
    }
}
