package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

/**
 * Sends player requests over a concrete network library. The app binds one through
 * PlayerRequestManager.bindRequestAdapter.
 */
public abstract class BaseRequestAdapter {

    public abstract void sendRequest(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack, Object... args);

    public abstract void sendRequest(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack,
                                     BaseResponseAdapter responseAdapter, Object... args);

    public abstract void sendRequestCallbackInWorkThread(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack callBack,
                                                         BaseResponseAdapter responseAdapter, Object... args);

    /** Runs the request on the calling thread and returns its result, or null on failure. */
    public abstract <T> T execute(Context context, PlayerRequestImpl<T> impl, Object... args);

    public abstract void cancelRequest(PlayerRequestImpl impl);

    /** Readable text for a request error; adapters that know their error type give more. */
    public String getHttpExceptionInfo(Object error) {
        return error == null ? "" : error.toString();
    }
}
