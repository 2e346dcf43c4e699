package org.velreren.net.cache;

/**
 * A parsed result that is also told whether it was read from the cache.
 */
public interface ICacheable extends Cacheable {

    void setFromCache(boolean fromCache);
}
