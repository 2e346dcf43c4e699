package org.velreren.basecore.dbcache;

/**
 * An item the data caches hold, keyed by its id.
 */
public interface BaseData {
    String getID();
}
