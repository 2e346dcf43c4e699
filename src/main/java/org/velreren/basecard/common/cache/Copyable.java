package org.velreren.basecard.common.cache;

/**
 * An object that can make a fresh copy of itself (the view caches copy their originals).
 */
public interface Copyable<V> {

    V copyOf();

    /**
     * The version of the original: a cache replaces its original (and drops the copies made of it)
     * when a new one with another time stamp is saved.
     */
    long getTimeStamp();
}
