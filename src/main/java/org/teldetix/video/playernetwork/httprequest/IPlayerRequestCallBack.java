package org.teldetix.video.playernetwork.httprequest;

import app.request.ResponseCallback;

/**
 * Result of a player request: onSuccess with the parsed data (request code 200), or onFail with
 * the HTTP status (0 without a network response) and the error.
 */
public interface IPlayerRequestCallBack<T> extends ResponseCallback<T> {
}
