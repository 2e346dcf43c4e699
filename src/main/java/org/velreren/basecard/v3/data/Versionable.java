package org.velreren.basecard.v3.data;

/**
 * Data that carries a version and can be compared with another version of the same kind.
 */
public interface Versionable<V> {

    V getVersion();

    /**
     * Negative when this data is older than the target, 0 when equal, positive when newer.
     */
    int compareVersion(V targetVersion);
}
