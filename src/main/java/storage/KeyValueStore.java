package storage;

/** A store of values by key: put returns the value the key held before. */
public interface KeyValueStore<K, V> {
    V get(K key);

    V put(K key, V value);
}
