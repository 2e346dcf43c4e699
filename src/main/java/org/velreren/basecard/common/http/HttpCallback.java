package org.velreren.basecard.common.http;

/**
 * Result callback of a card http request.
 */
public interface HttpCallback<T> extends IQueryCallBack<T> {
}
