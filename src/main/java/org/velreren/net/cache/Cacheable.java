package org.velreren.net.cache;

/**
 * A parsed result that can come from the cache; it is told when its data was cached.
 */
public interface Cacheable {

    void setCacheTimestamp(long timestamp);
}
