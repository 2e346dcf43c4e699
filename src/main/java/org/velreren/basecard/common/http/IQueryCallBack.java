package org.velreren.basecard.common.http;

import org.velreren.basecard.common.callback.ResultCallback;

/**
 * Told the result of a card http request: the parsed result, or the error. It is a
 * {@link ResultCallback}, so it can be handed to loaders that report through one.
 */
public interface IQueryCallBack<T> extends ResultCallback<T> {

    @Override
    void onResult(Exception error, T result);
}
