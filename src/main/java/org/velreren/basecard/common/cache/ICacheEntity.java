package org.velreren.basecard.common.cache;

/**
 * An object that can be kept in a {@link CardCache} under a key, for example a pending task that
 * a later request for the same key reuses.
 */
public interface ICacheEntity {
}
