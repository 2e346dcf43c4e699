package org.velreren.basecard.common.cache;

/**
 * An object that can make a fresh copy of itself (the view caches copy their originals).
 */
public interface Copyable<V> {

    V copyOf();
}
