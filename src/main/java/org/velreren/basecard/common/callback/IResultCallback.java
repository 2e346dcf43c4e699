package org.velreren.basecard.common.callback;

/**
 * A result callback (see ResultCallback).
 */
public interface IResultCallback<T> extends ResultCallback<T> {
}
