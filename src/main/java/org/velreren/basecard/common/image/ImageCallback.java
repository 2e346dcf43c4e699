package org.velreren.basecard.common.image;

import org.velreren.basecard.common.callback.ResultCallback;

/**
 * Result of an image load.
 */
public interface ImageCallback<T> extends ResultCallback<T> {
}
