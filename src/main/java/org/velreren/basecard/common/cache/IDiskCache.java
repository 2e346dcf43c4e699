package org.velreren.basecard.common.cache;

/**
 * A key-value store kept on disk.
 */
public interface IDiskCache {

    void put(String key, String value);

    void put(String key, byte[] value);

    /** @return the stored text, or null when key is not stored */
    String getAsString(String key);

    /** @return the stored bytes, or null when key is not stored */
    byte[] getAsBinary(String key);

    /** @return true when an entry was removed */
    boolean remove(String key);

    /** Removes every entry. */
    void clear();
}
