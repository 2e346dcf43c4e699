package org.velreren.basecard.common.callback;

/**
 * A result callback (see ResultCallback).
 */
public interface Callback<T> extends ResultCallback<T> {
}
