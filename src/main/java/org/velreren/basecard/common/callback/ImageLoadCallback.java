package org.velreren.basecard.common.callback;

/**
 * A result callback (see ResultCallback).
 */
public interface ImageLoadCallback<T> extends ResultCallback<T> {
}
