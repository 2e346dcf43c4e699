/*
 * Keeps cache entities in a concurrent map keyed by string; get, put and remove all ignore a null
 * or empty key, so get returns null and the others do nothing.
 */
package org.velreren.basecard.common.cache;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class CardCache {

    /**
     * Protected so subclasses can reach the map directly; ConcurrentHashMap rejects null values,
     * so putCache with a null entity throws NullPointerException.
     */
    protected ConcurrentHashMap<String, ICacheEntity> cacheEntities = new ConcurrentHashMap<>();

    public ICacheEntity getCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cacheEntities.get(key);
    }

    public void putCache(String key, ICacheEntity cacheEntity) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cacheEntities.put(key, cacheEntity);
    }

    public void removeCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cacheEntities.remove(key);
    }
}
