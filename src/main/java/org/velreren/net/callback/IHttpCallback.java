package org.velreren.net.callback;

import org.json.JSONException;
import org.velreren.net.exception.HttpException;

/**
 * Result of an asynchronous request: the parsed data, or the error.
 */
public interface IHttpCallback<T> {

    void onResponse(T response) throws JSONException;

    void onErrorResponse(HttpException error);
}
